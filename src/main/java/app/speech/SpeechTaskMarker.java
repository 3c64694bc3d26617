package app.speech;

/**
 * 语音任务抽象标识
 */

public interface SpeechTaskMarker {
}
