package com.mivivel.business.audio;

import android.util.Log;

import com.mivivel.common.task.TaskCallback;
import com.mivivel.common.task.TaskStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import app.core.task.TaskExecutor;
import app.util.ToastHelper;

/**
 * Voice effect: changes the pitch and the tempo of a voice, in plain Java. Both knobs run 0..100
 * with 50 = unchanged: pitch moves by (pitch - 50) / 5 semitones (-10..+10), tempo is a speed
 * factor 2^((tempo - 50) / 50) (0.5x..2x; the length changes by its inverse). Pitch is a WSOLA time
 * stretch followed by resampling, so it keeps the length. Input is any file TransPCMHandler
 * decodes (the recordings are 16 kHz mono WAV); output is a 16 kHz mono 16-bit WAV. Work runs on a
 * worker thread and onComleted(outputPath) comes on the main thread; a failure shows a toast.
 */
public class AudioProcesser {

    public interface OnProcessCompletedListener {
        void onComleted(String outputPath);
    }

    private static final String TAG = "AudioProcesser";
    public static final int SAMPLE_RATE = TransPCMHandler.SAMPLE_RATE;

    public String baseVoiceName;
    public String effectName;
    public OnProcessCompletedListener listener;

    public AudioProcesser(String baseVoiceName, String effectName) {
        this.baseVoiceName = baseVoiceName;
        this.effectName = effectName;
    }

    public void setCompletedListener(OnProcessCompletedListener listener) {
        this.listener = listener;
    }

    /** Processes the recording baseVoiceName into its cached output in the process folder. */
    public void processVoice(int pitch, int tempo) {
        String src = AudioFileManager.getRecodeFilePathWithExtension(baseVoiceName);
        String dst = AudioFileManager.getProcessedFilePath(
                (baseVoiceName == null ? "tmp" : baseVoiceName) + pitch + "_" + tempo, effectName);
        processVoice(pitch, tempo, src, dst);
    }

    public void processVoice(final int pitch, final int tempo, final String srcPath, final String dstPath) {
        TaskStatus task = new TaskStatus() {
            @Override
            public void execute() throws Exception {
                short[] in = TransPCMHandler.decode(srcPath);
                float[] out = process(toFloats(in), SAMPLE_RATE, semitones(pitch), speed(tempo));
                writeWav(dstPath, TransPCMHandler.toShorts(out), SAMPLE_RATE);
                handleCallback(dstPath);
            }
        };
        task.setCallback(new TaskCallback<String>() {
            @Override
            public void onSuccess(String path) {
                if (listener != null) {
                    listener.onComleted(path);
                }
            }

            @Override
            public void onFailed(Exception e) {
                Log.e(TAG, "effect " + effectName + " failed on " + srcPath, e);
                ToastHelper.cancelToast();
                ToastHelper.showCustomToast("变声处理失败");
            }
        });
        TaskExecutor.getInstance().execute(task);
    }

    /** Pitch knob 0..100 to semitones, 50 = 0. */
    public static double semitones(int pitch) {
        return (clamp(pitch) - 50) / 5.0;
    }

    /** Tempo knob 0..100 to a speed factor, 50 = 1. */
    public static double speed(int tempo) {
        return Math.pow(2, (clamp(tempo) - 50) / 50.0);
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(100, v));
    }

    /**
     * Shifts the pitch by semitones and plays speed times faster: the result has
     * x.length / speed samples. Stretch by ratio/speed, then resample by ratio.
     */
    public static float[] process(float[] x, int rate, double semitones, double speed) {
        double ratio = Math.pow(2, semitones / 12.0);
        float[] y = stretch(x, rate, ratio / speed);
        return ratio == 1 ? y : resample(y, ratio);
    }

    /**
     * WSOLA time stretch: out has about x.length * factor samples at the same pitch. Hann frames of
     * 40 ms at 50 % overlap; each frame is taken within +-10 ms of its nominal input position where
     * it best continues the previous frame.
     */
    public static float[] stretch(float[] x, int rate, double factor) {
        int outLen = (int) Math.round(x.length * factor);
        if (factor == 1 || outLen == 0) {
            return Arrays.copyOf(x, outLen);
        }
        int w = rate / 25, h = w / 2, s = rate / 100;
        float[] win = new float[w];
        for (int i = 0; i < w; i++) {
            win[i] = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / w));
        }
        float[] xp = Arrays.copyOf(x, x.length + 2 * w + 2 * s); // zero tail
        float[] y = new float[outLen + w];
        float[] norm = new float[outLen + w];
        int prev = 0;
        for (int k = 0; k * h < outLen; k++) {
            int pos = 0;
            if (k > 0) {
                int nominal = (int) Math.round(k * h / factor);
                int natural = prev + h;
                int lo = Math.max(0, nominal - s), hi = Math.min(x.length, nominal + s);
                double best = Double.NEGATIVE_INFINITY;
                pos = Math.max(0, Math.min(nominal, x.length));
                for (int c = lo; c <= hi; c++) {
                    double dot = 0, energy = 1e-9;
                    for (int i = 0; i < w; i += 2) {
                        dot += xp[c + i] * xp[natural + i];
                        energy += xp[c + i] * xp[c + i];
                    }
                    double score = dot / Math.sqrt(energy);
                    if (score > best) {
                        best = score;
                        pos = c;
                    }
                }
            }
            int o = k * h;
            for (int i = 0; i < w; i++) {
                y[o + i] += xp[pos + i] * win[i];
                norm[o + i] += win[i];
            }
            prev = pos;
        }
        for (int i = 0; i < outLen; i++) {
            if (norm[i] > 1e-3f) {
                y[i] /= norm[i];
            }
        }
        return Arrays.copyOf(y, outLen);
    }

    public static float[] resample(float[] x, int fromRate, int toRate) {
        return fromRate == toRate ? x : resample(x, (double) fromRate / toRate);
    }

    /**
     * Reads x at steps of step input samples (step > 1 shortens and raises, < 1 lengthens and
     * lowers), with a Hann-windowed sinc that also low-passes when step > 1.
     */
    public static float[] resample(float[] x, double step) {
        int n = (int) (x.length / step);
        float[] y = new float[n];
        double fc = Math.min(1.0, 1.0 / step);
        int half = (int) Math.ceil(8 / fc);
        for (int j = 0; j < n; j++) {
            double t = j * step;
            int c = (int) t;
            double sum = 0;
            for (int k = c - half + 1; k <= c + half; k++) {
                if (k < 0 || k >= x.length) {
                    continue;
                }
                double d = t - k;
                double a = Math.PI * fc * d;
                double sinc = a == 0 ? 1 : Math.sin(a) / a;
                sum += x[k] * fc * sinc * (0.5 + 0.5 * Math.cos(Math.PI * d / half));
            }
            y[j] = (float) sum;
        }
        return y;
    }

    public static float[] toFloats(short[] s) {
        float[] x = new float[s.length];
        for (int i = 0; i < s.length; i++) {
            x[i] = s[i];
        }
        return x;
    }

    /** A 44-byte-header mono 16-bit WAV. */
    public static void writeWav(String path, short[] pcm, int rate) throws IOException {
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        int dataSize = pcm.length * 2;
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(dataSize);
        File tmp = new File(path + ".part");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(h.array());
            out.write(TransPCMHandler.toBytes(pcm));
        }
        // written aside first: callers treat an existing output file as a finished cache entry
        if (!tmp.renameTo(f)) {
            f.delete();
            if (!tmp.renameTo(f)) {
                throw new IOException("cannot write " + path);
            }
        }
    }
}
