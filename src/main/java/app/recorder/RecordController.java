/*
 * Wraps an AudioRecorder with a duration timer and a state listener. createRecorder picks a new
 * file name and prepares a fresh recorder. start begins capture and posts tickTask, which adds the
 * interval to elapsedMillis on each tick and calls stop once the total passes maxDurationMillis.
 * stop cancels the ticks, stops the recorder and reports the PCM file, while the WAV path arrives
 * later through onFileReady.
 */
package app.recorder;

import android.content.Context;
import android.os.Handler;

import com.mivivel.business.audio.AudioFileManager;

import java.io.File;

/**
 * 录音的统一管理类 封装各个类公共功能
 */
public class RecordController {
    // 录音器
    public AudioRecorder recorder;
    /**
     * 24 × 60 × 60 × 1000 = 86400000 ms, one day; computed in int, well below its limit, then
     * widened to long.
     */
    public long maxDurationMillis = 24 * 60 * 60 * 1000;
    public long elapsedMillis = 0;
    /**
     * The no-argument constructor binds to the Looper of the thread that creates the controller,
     * so ticks run on that thread.
     */
    public Handler handler = new Handler();
    public int intervalMillis = 200;//计时器计时间隔
    public RecordStateListener listener;
    public String fileName; //录音文件名

    public void setOnRecordStateChangeListener(RecordStateListener listener) {
        this.listener = listener;
    }

    //最大的录音时间
    public void setMaxDuration(long maxDuration) {
        this.maxDurationMillis = maxDuration;
    }


    public String getFileName() {
        return fileName;
    }

    //计时任务:超过最大录音时间则停止,否则按间隔继续计时
    public Runnable tickTask = new Runnable() {
        public void run() {
            // Counts ticks, not clock time. The check runs before the increment, so with the
            // defaults stop runs on the tick where elapsedMillis reaches 86400200.
            if (elapsedMillis > maxDurationMillis) {
                stop();
            } else {
                if (handler != null) {
                    elapsedMillis += intervalMillis;
                    handler.postDelayed(tickTask, intervalMillis);
                }
            }
        }
    };

    public RecordController(Context context) {
    }

    public void createRecorder() {
        //如果在录的过程中
        if (recorder != null) {
            recorder.release();
        }
        fileName = AudioFileManager.getRecodeFile();
        recorder = new AudioRecorder();
        recorder.prepare(AudioFileManager.getRecodeFilePath(fileName));

        recorder.setListener(new AudioRecorder.WavReadyListener() {
            @Override
            public void onWavReady(String file) {
                // Runs on AudioRecorder's executor thread, after a successful conversion.
                listener.onFileReady(file);
            }
        });

    }

    public boolean isRecording() {
        return recorder != null && recorder.getStatus() == AudioRecorder.RecordStatus.STATUS_START;
    }

    /**
     * createRecorder() must run first. Exceptions from startRecord are only logged, and onStart
     * is then not reported.
     */
    public void start() {
        try {
            recorder.startRecord();
            if (handler != null) {
                // startRecord reports refusals by toast, not by exception, so ticking and onStart
                // follow those as well.
                handler.post(tickTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (listener != null) {
            listener.onStart();
        }
    }

    public void stop() {
        if (handler != null) {
            // Clears every pending message on this handler, tickTask included.
            handler.removeCallbacksAndMessages(null);
        }
        try {
            elapsedMillis = 0;
            if (recorder != null) {
                recorder.stopRecord();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (listener != null) {
            // Reported even when stopRecord threw; the file is the PCM path, not the WAV.
            listener.onStop(getRecordFile());
        }
    }


    public File getRecordFile() {
        return new File(AudioFileManager.getRecodeFilePath(fileName));
    }

    public interface RecordStateListener {
        void onStart();

        void onStop(File file);

        void onFileReady(String file);
    }

}
