package com.mivivel.business.audio;

import com.mivivel.common.task.TaskStatus;

import java.io.File;

/**
 * Mixes a voice with a background sound into dstPath + ".wav" (16 kHz mono), as the preview plays
 * them: the background loops under the whole voice at half volume and stops with it. Reports the
 * output path through the task callback, or an exception with a message.
 */
public class AudioMixTask extends TaskStatus {

    public static final float BACKGROUND_VOLUME = 0.5f;

    public String dstPath;
    public String voicePath;
    public String backgroundPath;

    public AudioMixTask(String dstPath, String voicePath, String backgroundPath) {
        this.dstPath = dstPath;
        this.voicePath = voicePath;
        this.backgroundPath = backgroundPath;
    }

    @Override
    public void execute() throws Exception {
        if (voicePath == null || !new File(voicePath).isFile()) {
            throw new Exception("混音失败：没有找到语音文件");
        }
        short[] voice = TransPCMHandler.decode(voicePath);
        short[] background;
        try {
            background = TransPCMHandler.decode(backgroundPath);
        } catch (Exception e) {
            throw new Exception("混音失败：背景音无法读取", e);
        }
        String out = dstPath + AudioFileManager.getDefAudioExtension();
        AudioProcesser.writeWav(out, mix(voice, background, BACKGROUND_VOLUME), AudioProcesser.SAMPLE_RATE);
        handleCallback(out);
    }

    /** voice + volume * background (looped), clipped, as long as the voice. */
    public static short[] mix(short[] voice, short[] background, float volume) {
        short[] out = new short[voice.length];
        for (int i = 0; i < voice.length; i++) {
            float bg = background.length == 0 ? 0 : background[i % background.length] * volume;
            out[i] = (short) Math.max(-32768, Math.min(32767, Math.round(voice[i] + bg)));
        }
        return out;
    }
}
