/*
 * Records mono 16-bit microphone audio at 16000 Hz into a raw PCM file, then builds a WAV file
 * next to it. prepare builds the AudioRecord and sets status to READY. startRecord starts capture
 * and hands writePcmFile to TaskExecutor, which loops while status stays START. stopRecord changes
 * status, queues convertToWav on the executor and releases the recorder. The volatile status and
 * the pcmWritten latch link the threads: the loop reads status on each pass, and conversion waits
 * on the latch until the loop has closed the PCM file. Calls go prepare, startRecord, stopRecord,
 * and release returns status to NO_READY, so prepare is needed again.
 */
package app.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.brinovel.zyb.R;
import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.autosend.AutoSendService;
import com.mivivel.common.task.TaskStatus;

import app.resource.ResourceUtils;
import app.core.task.TaskExecutor;
import app.util.AudioConverter;
import app.util.ToastHelper;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 录音器：将麦克风数据写入PCM文件，停止后转换为WAV文件
 */
public class AudioRecorder {

    public enum RecordStatus {
        STATUS_NO_READY, //未准备好
        STATUS_READY, //录音机准备好了
        STATUS_START, //正在录音
        STATUS_PAUSE,  //暂停录音
        STATUS_STOP  //停止录音
    }

    public AudioRecord recorder;
    public WavReadyListener listener = null;
    public String fileName; //录音文件路径
    /**
     * Byte count from getMinBufferSize, set by prepare; writePcmFile computes its own local copy
     * with the same settings instead of reading this field.
     */
    public int bufferSize = 0;
    /**
     * Volatile because the write loop reads it on another thread; without that, the loop might not
     * see STATUS_STOP and would keep reading.
     */
    public volatile RecordStatus status = RecordStatus.STATUS_NO_READY;

    //波形相关
    public long startTimeMillis; //波形起始时间
    /**
     * Each queued WAV conversion runs on a pool thread, so the listener callback and the failure
     * toast come from that thread, not from the caller's.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();
    /** Counted down when the write loop has flushed the PCM file. */
    public java.util.concurrent.CountDownLatch pcmWritten = new java.util.concurrent.CountDownLatch(0);

    /**
     * At 16000 samples per second, one channel and 2 bytes per sample, the PCM file grows by 32000
     * bytes per second. The AudioRecord state is not checked here; startRecord checks it.
     */
    public void prepare(String recodeFilePath) {
        // 音频采样率
        int sampleRateInHz = 16000;
        // 设置通道,CHANNEL_IN_STEREO为双通道, CHANNEL_IN_MONO为单通道
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        //音频数据格式:PCM 16位每个样本
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // 缓冲区字节大小
        bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        //声音来源 麦克风
        //sampleRateInHz 采样率
        //channelConfig 单声道
        //audioFormat 每个样本16位
        //AR 对象
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz, channelConfig, audioFormat, bufferSize);
        fileName = recodeFilePath;
        status = RecordStatus.STATUS_READY;
    }

    public void startRecord() {
        // Called before any of the checks, so it also runs when the start is refused below.
        AutoSendService.onRecordStart();
        // This runs before the null test, so a null recorder skips it and gets the not-initialized
        // toast instead.
        if (recorder != null && recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            ToastHelper.showCustomToastView(ResourceUtils.getString(R.string.toast_record_error), Toast.LENGTH_LONG);
            return;
        }

        if (status == RecordStatus.STATUS_NO_READY || recorder == null) {
            ToastHelper.showCustomToastView(ResourceUtils.getString(R.string.toast_record_not_init), Toast.LENGTH_LONG);
            return;
        }

        // Keeps one write loop per recording on a file.
        if (status == RecordStatus.STATUS_START) {
            ToastHelper.showCustomToastView(ResourceUtils.getString(R.string.toast_record_is_runing), Toast.LENGTH_LONG);
            return;
        }

        Log.d("AudioRecorder", "===startRecord===" + recorder.getState());
        recorder.startRecording();
        // Copied at start time so the task writes to the path that was set when capture began.
        final String path = fileName;
        //将录音状态设置成正在录音状态
        status = RecordStatus.STATUS_START;
        // Replaced before the write task is queued, so the conversion queued by the next
        // stopRecord waits for this recording's flush; the initial latch of zero would let it run
        // at once.
        pcmWritten = new java.util.concurrent.CountDownLatch(1);
        TaskExecutor.getInstance().execute(new TaskStatus() {

            @Override
            public void execute() throws Exception {
                // Taken on the worker thread when the task begins, so it can lag
                // recorder.startRecording slightly.
                startTimeMillis = System.currentTimeMillis();
                writePcmFile(path);
            }
        });
    }

    /**
     * fileName and listener stay as they are; a second call only resets status, since the recorder
     * is already null.
     */
    public void release() {
        Log.d("AudioRecorder", "===release===");
        if (null != recorder){
            recorder.release();
            recorder = null;
        }

        status = RecordStatus.STATUS_NO_READY;
    }

    /**
     * Does nothing before recording has started. Setting STATUS_STOP ends the write loop. The WAV
     * conversion is only queued on the executor and waits for the loop to flush the PCM file.
     */
    public void stopRecord() {
        Log.d("AudioRecorder", "===stopRecord===");
        if (status == RecordStatus.STATUS_NO_READY || status == RecordStatus.STATUS_READY) {
            return;
        }
        status = RecordStatus.STATUS_STOP;
        recorder.stop();
        convertToWav();
        release();
    }

    // 计算音量，结果未被使用
    public final void computeVolume(short[] audioData, int readSize) {
        // Each square is at most 32768 × 32768 = 1073741824, which fits in an int before it is
        // added to the double sum.
        double sum = 0;
        for (int i = 0; i < readSize; i++) {
            sum += audioData[i] * audioData[i];
        }
        // A zero or negative read count from AudioRecord.read skips the division.
        if (readSize > 0) {
            double amplitude = sum / readSize;
            Math.log10(amplitude);
            Math.sqrt(amplitude);
        }
    }

    //将PCM合成WAV音频文件
    public final void convertToWav() {

        // Read now, before release or a later prepare can change fileName.
        final String pcmPath = fileName;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks until writePcmFile has closed the PCM file; an interrupt ends the
                    // task with no callback and no toast.
                    pcmWritten.await();
                } catch (InterruptedException e) {
                    return;
                }
                // The PCM file stays at pcmPath; the WAV is written to pcmPath plus the default
                // extension.
                boolean result = AudioConverter.convertPcmToWavDefault(pcmPath, pcmPath + AudioFileManager.getDefAudioExtension(), false);
                if (result) {
                    if (listener != null) {
                        // Called on the executor thread.
                        listener.onWavReady(pcmPath + AudioFileManager.getDefAudioExtension());
                    }
                } else {
                    Log.e("AudioRecorder", "makePCMFileToWAVFile fail");
                    ToastUtils.showShort(R.string.toast_record_output_file_error);
                }
            }
        });

    }


    /**
     * 将录音数据写入文件中去
     *
     * @param recodeFilePath 保存录音的文件
     */
    public final void writePcmFile(String recodeFilePath) {

        File file = new File(recodeFilePath);
        // Old data is removed, so a new recording never adds to an earlier one.
        if (file.exists()) {
            file.delete();
        }
        //新建一个数据流并指向我们新建的文件
        DataOutputStream dos = null;
        try {
            dos = new DataOutputStream(
                    new BufferedOutputStream(new FileOutputStream(file)));
        } catch (FileNotFoundException e) {
            Log.e("AudioRecorder", "Can't create file:" + file.getAbsolutePath() + " for output");
            e.printStackTrace();
            // Counted down on failure too; otherwise the queued conversion would wait forever.
            pcmWritten.countDown();
            return;
        }
        //定义获取数据的缓冲区，要跟最小缓冲区一致
        int sampleRateInHz = 16000;
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);

        short[] audioData = new short[bufferSize];
        // stopRecord releases and nulls the field while this loop may still read
        AudioRecord recorder = this.recorder;
        try {
            while (status == RecordStatus.STATUS_START) {
                // Blocks until data arrives; a negative error result makes the inner loop write
                // nothing, and the outer loop tries again while status is START.
                int audioSize = recorder.read(audioData, 0, bufferSize);
                for (int i = 0; i < audioSize; i++) {
                    // writeShort writes the high byte first, so reversing the bytes puts each
                    // sample in the file low byte first, the byte order of WAV PCM data.
                    dos.writeShort(Short.reverseBytes(audioData[i]));
                }
                computeVolume(audioData, audioSize);
            }
        } catch (IOException e) {
            Log.e("AudioRecorder", "Failed to write audio data to data stream");
            e.printStackTrace();
        }

        // Also reached after an IOException in the loop, so bytes buffered so far still reach the
        // file.
        try {
            dos.flush();
            dos.close();
        } catch (IOException e) {
            Log.e("AudioRecorder", "Write audio data to file " + file.getAbsolutePath() + " failed");
            e.printStackTrace();
        }
        // Counted down only after close, so the converter reads the complete file.
        pcmWritten.countDown();
    }

    public void setListener(WavReadyListener listener) {
        this.listener = listener;
    }

    public RecordStatus getStatus() {
        return status;
    }

    public interface WavReadyListener {
        void onWavReady(String filePath);
    }
}
