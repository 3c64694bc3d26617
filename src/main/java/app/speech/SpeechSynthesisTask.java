/*
 * Turns a text into a WAV file with the shared Baidu speech synthesizer, or plays it directly.
 * execute first looks in recordDir for a PCM file already named from the prefix and speaker. If
 * that file converts to WAV, it reports the WAV path without synthesizing. Otherwise it configures
 * the synthesizer with the credentials from AppConfig, registers this task as listener and starts
 * synthesis. The callbacks then run in order: onSynthesizeStart recreates the PCM file and opens
 * the streams, onSynthesizeDataArrived appends each chunk, and onSynthesizeFinish closes the
 * streams and passes the converted WAV path to handleCallback.
 */
package app.speech;

import android.util.Log;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.brinovel.zyb.R;
import com.mivivel.MainApplication;
import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.common.task.TaskStatus;

import app.config.AppConfig;
import app.util.AudioConverter;
import app.util.EventReporter;
import app.util.ToastHelper;
import app.resource.ResourceUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 语音文件合成任务，将文本合成为语音文件
 */

public class SpeechSynthesisTask extends TaskStatus implements SpeechSynthesizerListener, SpeechTaskMarker {

    public String prefix = "";    // 合成出来的音频文件前缀
    public String speaker;        // 合成出来的音频说话人
    public String text;           // 要合成的文本
    public boolean speakDirectly;  // true，直接播放音频
    /**
     * Defaults to the app's internal cache directory; the PCM file is written here while the WAV
     * goes to the record directory of AudioFileManager.
     */
    public String recordDir = PathUtils.getInternalAppCachePath();


    public File audioFile;        // 输出的音频文件
    /**
     * Streams over audioFile, opened in onSynthesizeStart and released by closeStreams, which
     * nulls each one after closing it.
     */
    public FileOutputStream audioStream;
    public BufferedOutputStream bufferedStream;
    /**
     * Set when any chunk write fails; cleared in onSynthesizeStart and checked in
     * onSynthesizeFinish to discard a partial file.
     */
    private boolean writeFailed;

    /**
     * 构造语音合成任务
     *
     * @param prefix     合成的音频文件前缀
     * @param speaker    合成语音的说话人
     * @param text       合成语音的文本内容
     * @param directPlay 合成后直接播放音频文件
     */
    public SpeechSynthesisTask(String prefix, String speaker, String text, boolean directPlay) {
        this.prefix = prefix;
        this.speaker = speaker;
        this.text = text;
        this.speakDirectly = directPlay;
    }

    /**
     * Flushes the buffer before closing so the last buffered chunk reaches the file. Closing the
     * buffered stream also closes the file stream under it, so the later close of audioStream has
     * no further effect. Each field is nulled after a successful close, so a second call skips
     * streams that are already closed.
     */
    public final void closeStreams() {
        if (bufferedStream != null) {
            try {
                bufferedStream.flush();
                bufferedStream.close();
                bufferedStream = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (audioStream != null) {
            try {
                audioStream.close();
                audioStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.i("SpeechTask", "关闭文件成功");
    }


    /**
     * For example prefix "a" and speaker "4" give "a4.pcm"; the same name without its extension is
     * reused for the WAV file.
     */
    public final String buildFileName() {
        return prefix + speaker + ".pcm";
    }

    @Override
    public void execute() throws Exception {
        LoggerProxy.printable(true);
        audioFile = new File(recordDir, buildFileName());

        String prefPath = AudioFileManager.getRecodeDir() + FileUtils.getFileNameNoExtension(audioFile) + ".pcm";
        // A PCM file left from an earlier run with the same prefix and speaker is reused; if
        // converting it fails, the code falls through and synthesizes the text again.
        if (FileUtils.isFileExists(audioFile)) {
            String desPath = AudioFileManager.getRecodeDir() + FileUtils.getFileNameNoExtension(audioFile) + ".wav";
            boolean success = AudioConverter.convertPcmToWav(audioFile.getPath(), desPath, 1, 16000, false);
            if (success) {
                handleCallback(desPath);
                return;
            }
        }


        // All three credentials must be present; a missing one ends the task with the
        // not-initialized error before the synthesizer is touched.
        String app_Id = AppConfig.getInstance().getAppId();
        String api_Key = AppConfig.getInstance().getApiKey();
        String secret_Key = AppConfig.getInstance().getSecretKey();
        if (api_Key == null || secret_Key == null || app_Id == null) {
            handleCallback(null, new Exception(ResourceUtils.getString(R.string.toast_ai_not_initial)));
            return;
        }
        // 初始化tts
        SpeechSynthesizer mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(MainApplication.getInstance());
        mSpeechSynthesizer.setAppId(app_Id);
        mSpeechSynthesizer.setApiKey(api_Key, secret_Key);
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, speaker);
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_PCM);

        // The synthesizer comes from getInstance, so registering here sends its callbacks to this
        // task.
        mSpeechSynthesizer.setSpeechSynthesizerListener(this);

        // A result of 0 counts as success; any other code is logged and reported as the same
        // not-initialized error.
        int result = mSpeechSynthesizer.initTts(TtsMode.ONLINE);
        if (result != 0) {
            Log.e("TT", "【error】initTts 初始化失败 + errorCode：" + result);
            handleCallback(null, new Exception(ResourceUtils.getString(R.string.toast_ai_not_initial)));
            return;
        }

        EventReporter.reportUserOperate(text);

        // speakDirectly selects speak instead of synthesize; either way the outcome arrives later
        // through the listener methods below, not as a return value.
        if (speakDirectly) {
            mSpeechSynthesizer.speak(text);
        } else {
            mSpeechSynthesizer.synthesize(text);
        }
    }


    @Override
    public void onError(String utteranceId, SpeechError speechError) {
        // The streams are closed before reporting, so the file handle is released even though the
        // task fails.
        closeStreams();
        Log.e("SpeechTask", "错误发生：" + speechError.description + "，错误编码："
                + speechError.code + "，序列号:" + utteranceId);
        handleCallback(null, new Exception(ResourceUtils.getString(R.string.toast_synthesize_voice_error)));
    }

    // SpeechSynthesizerListener
    @Override
    public void onSpeechFinish(String utteranceId) {
        Log.i("SpeechTask", "播放结束回调, 序列号:" + utteranceId);
        // Calling this after onSynthesizeFinish does nothing more, because closeStreams skips
        // fields it already nulled.
        closeStreams();
    }

    @Override
    public void onSpeechProgressChanged(String s, int i) {

    }

    @Override
    public void onSpeechStart(String utteranceId) {
        Log.i("SpeechTask", "播放开始回调, 序列号:" + utteranceId);
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress, int engineType) {
        Log.i("SpeechTask", "合成进度回调, progress：" + progress + ";序列号:" + utteranceId);
        try {
            // bufferedStream is opened in onSynthesizeStart, which must run first. A failed write
            // is logged and the synthesis is reported as failed when it finishes.
            bufferedStream.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            writeFailed = true;
        }
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        Log.i("SpeechTask", "合成结束回调, 序列号:" + utteranceId);
        // The streams must be closed, flushing any buffered bytes, before the file is deleted or
        // converted.
        closeStreams();
        if (writeFailed) {
            // The partial PCM file is deleted so that a later execute with the same name does not
            // reuse it.
            audioFile.delete();
            handleCallback(null, new Exception(ResourceUtils.getString(R.string.toast_synthesize_voice_error)));
            return;
        }
        if (audioFile != null) {

            String desPath = AudioFileManager.getRecodeDir() + FileUtils.getFileNameNoExtension(audioFile) + ".wav";
            // The WAV path matches the one execute checks for reuse. On failure a toast is
            // shown and the error is passed to the callback.
            boolean success = AudioConverter.convertPcmToWav(audioFile.getPath(), desPath, 1, 16000, false);

            if (success) {
                Log.e("SpeechTask", "makePCMFileToWAVFile success " + desPath);
                handleCallback(desPath);
            } else {
                Log.e("SpeechTask", "makePCMFileToWAVFile fail");
                ToastHelper.showToastResource(R.string.toast_synthesize_voice_error);
                handleCallback(null, new Exception(ResourceUtils.getString(R.string.toast_synthesize_voice_error)));
            }

        }
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
        Log.i("SpeechTask", "try to write audio file to " + audioFile.getAbsolutePath());
        try {
            // The old file is removed and recreated so each run starts from an empty file.
            if (audioFile.exists()) {
                audioFile.delete();
            }

            audioFile.createNewFile();
            // writeFailed is cleared only once the file exists, so a new synthesis does not
            // inherit an earlier run's failure.
            writeFailed = false;
            audioStream = new FileOutputStream(audioFile);
            bufferedStream = new BufferedOutputStream(audioStream);

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("SpeechTask", "创建文件失败:" + recordDir + "/" + buildFileName());
            // The IOException is rethrown unchecked, since this listener method cannot declare it.
            throw new RuntimeException(e);
        }
        Log.i("SpeechTask", "创建文件成功:" + recordDir + "/" + buildFileName());
    }
}
