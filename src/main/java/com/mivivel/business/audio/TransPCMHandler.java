/*
 * Turns an audio file into 16 kHz mono 16-bit samples and, through start(), writes them as a
 * headerless PCM file. decode() reads the whole file and tries three decoders in order: the RIFF
 * parser here, the platform MediaCodec, then an ffmpeg run. The first two both pass raw bytes
 * through toMono() and AudioProcesser.resample() before toShorts() rounds to 16 bits, while ffmpeg
 * is asked for the target format directly. srcPath, dstPath and the listener are read when the
 * worker task and its callback run, so they must be set before start().
 */
package com.mivivel.business.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mivivel.common.task.TaskCallback;
import com.mivivel.common.task.TaskStatus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import app.core.task.TaskExecutor;
import io.microshow.rxffmpeg.RxFFmpegInvoke;

/**
 * Decodes an audio file (wav, mp3, aac, m4a ...) to raw 16 kHz mono 16-bit little-endian PCM at
 * dstPath, on a worker thread; the listener hears onStart, onProgress, then onSuccess or onFail
 * on the main thread. WAV is read directly; other formats go through MediaCodec, and through
 * RxFFmpeg's ffmpeg where MediaCodec does not decode them.
 */
public class TransPCMHandler {

    /**
     * Callbacks come as onStart, then either onProgress followed by onSuccess, or onFail;
     * onProgress is called once, only after decoding has finished.
     */
    public interface OnProgressListener {
        void onStart();

        void onProgress(int lastPosition, int total);

        void onSuccess();

        void onFail();
    }

    /**
     * Rate of every array decode() returns and of the file start() writes; AudioProcesser takes
     * its own rate from here.
     */
    public static final int SAMPLE_RATE = 16000;
    private static final String TAG = "TransPCMHandler";

    public String srcPath;
    public String dstPath;
    public OnProgressListener listener;

    public TransPCMHandler(String srcPath, String dstPath) {
        this.srcPath = srcPath;
        this.dstPath = dstPath;
    }

    public void setListener(OnProgressListener listener) {
        this.listener = listener;
    }

    public void start() {
        // onStart is posted to the main looper rather than called directly, so it runs on the main
        // thread even when start() is called from another thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onStart();
            }
        });
        TaskStatus task = new TaskStatus() {
            @Override
            public void execute() throws Exception {
                // The whole decoded clip is held in memory before anything is written; an
                // exception in either step goes to onFailed instead of onSuccess.
                short[] pcm = decode(srcPath);
                writePcm(dstPath, pcm);
                // The sample count, not the path, goes to the callback; at 16 kHz, 48000 samples
                // is 3 seconds.
                handleCallback(pcm.length);
            }
        };
        task.setCallback(new TaskCallback<Integer>() {
            @Override
            public void onSuccess(Integer samples) {
                if (listener != null) {
                    // Both arguments are the sample count, so listeners see a single full-progress
                    // step rather than a running position.
                    listener.onProgress(samples, samples);
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailed(Exception e) {
                Log.e(TAG, "decode failed: " + srcPath, e);
                if (listener != null) {
                    listener.onFail();
                }
            }
        });
        TaskExecutor.getInstance().execute(task);
    }

    /** Any supported audio file as 16 kHz mono samples. */
    public static short[] decode(String path) throws IOException {
        // A null path becomes an empty File, which is never a file, so it fails below with the
        // message "null".
        File f = new File(path == null ? "" : path);
        if (!f.isFile()) {
            throw new FileNotFoundException(String.valueOf(path));
        }
        // Every format is read fully into memory first; readWav() returns null for anything that
        // is not a RIFF/WAVE it can parse, which sends the file on to MediaCodec.
        short[] wav = readWav(readAll(f));
        if (wav != null) {
            return wav;
        }
        try {
            short[] pcm = decodeWithMediaCodec(path);
            // An empty or null result is treated like an exception: both fall through to ffmpeg.
            if (pcm != null && pcm.length > 0) {
                return pcm;
            }
        } catch (Exception e) {
            Log.w(TAG, "MediaCodec failed, trying ffmpeg: " + e);
        }
        // Last resort, so its IOException is what a caller sees when no decoder succeeds.
        return decodeWithFfmpeg(path);
    }

    /** A PCM or float WAV as 16 kHz mono, or null when the bytes are no WAV this reads. */
    public static short[] readWav(byte[] b) {
        // Needs the 12-byte RIFF header with "RIFF" at offset 0 and "WAVE" at offset 8; chunk
        // walking starts right after it.
        if (b.length < 12 || !"RIFF".equals(new String(b, 0, 4, StandardCharsets.US_ASCII))
                || !"WAVE".equals(new String(b, 8, 4, StandardCharsets.US_ASCII))) {
            return null;
        }
        int pos = 12, format = 0, channels = 0, rate = 0, bits = 0;
        // Each chunk has a 4-byte id and a 4-byte little-endian size; the loop stops when fewer
        // than 8 bytes remain.
        while (pos + 8 <= b.length) {
            String id = new String(b, pos, 4, StandardCharsets.US_ASCII);
            int size = le32(b, pos + 4);
            int body = pos + 8;
            // A "fmt " chunk whose fixed 16 bytes don't fit is skipped, leaving format at 0, which
            // toMono() rejects.
            if (id.equals("fmt ") && body + 16 <= b.length) {
                format = le16(b, body);
                channels = le16(b, body + 2);
                rate = le32(b, body + 4);
                bits = le16(b, body + 14);
                if (format == 0xFFFE && size >= 26) { // WAVE_FORMAT_EXTENSIBLE: sub-format
                    format = le16(b, body + 24);
                }
            } else if (id.equals("data")) {
                // A data size that is negative or runs past the buffer is replaced by everything
                // left after the chunk header, so truncated recordings still decode.
                int len = size < 0 || body + size > b.length ? b.length - body : size;
                float[] mono = toMono(b, body, len, format, channels, bits);
                // If "data" comes before "fmt ", format is still 0 and this returns null. Example:
                // a 44.1 kHz stereo 16-bit file gives len / 4 frames, then resample steps 44100 /
                // 16000 = 2.75625 input samples per output sample.
                return mono == null || rate <= 0 ? null : toShorts(AudioProcesser.resample(mono, rate, SAMPLE_RATE));
            }
            // A size of 2^31 or more reads as negative here; parsing stops with null rather than
            // jumping backwards.
            if (size < 0) {
                return null;
            }
            // Chunks are padded to even length, so an odd size skips one extra byte: a 7-byte
            // chunk at pos 12 moves pos to 12 + 8 + 7 + 1 = 28.
            pos = body + size + (size & 1);
        }
        return null;
    }

    /** Interleaved samples averaged to one channel, in 16-bit scale; null for an unknown format. */
    public static float[] toMono(byte[] b, int off, int len, int format, int channels, int bits) {
        int bytes = bits / 8;
        // Accepts integer PCM (format 1) of 8 to 32 bits and 32-bit float (format 3); any other
        // format, or a channel count of zero or less, returns null.
        if (channels <= 0 || !(format == 1 && bytes >= 1 && bytes <= 4 || format == 3 && bits == 32)) {
            return null;
        }
        // Frames that don't fit whole at the end are dropped: 10 bytes of 16-bit stereo give 2
        // frames.
        int n = len / (bytes * channels);
        float[] out = new float[n];
        int p = off;
        for (int i = 0; i < n; i++) {
            float sum = 0;
            for (int c = 0; c < channels; c++, p += bytes) {
                if (format == 3) {
                    // Float samples in -1..1 are scaled to the 16-bit range.
                    sum += Float.intBitsToFloat(le32(b, p)) * 32767f;
                } else if (bytes == 1) {
                    // 8-bit WAV is unsigned with 128 as silence; subtracting 128 and multiplying
                    // by 256 maps 0..255 to -32768..32512.
                    sum += ((b[p] & 0xff) - 128) * 256f;
                } else if (bytes == 2) {
                    // The cast makes the unsigned le16 value signed: 0xFFFE becomes -2.
                    sum += (short) le16(b, p);
                } else if (bytes == 3) {
                    // The top byte is left unmasked so it carries the sign into the upper bits;
                    // dividing by 256 brings the 24-bit value to 16-bit scale.
                    sum += ((b[p] & 0xff) | (b[p + 1] & 0xff) << 8 | b[p + 2] << 16) / 256f;
                } else {
                    // Dividing the 32-bit value by 65536 brings it to 16-bit scale.
                    sum += le32(b, p) / 65536f;
                }
            }
            // Channels are averaged, not summed, so the result stays in the 16-bit range; it stays
            // float for resampling.
            out[i] = sum / channels;
        }
        return out;
    }

    public static short[] decodeWithMediaCodec(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            // Exceptions thrown here propagate, and decode() turns them into the ffmpeg fallback.
            extractor.setDataSource(path);
            MediaFormat format = null;
            // Only the first track whose MIME type starts with audio/ is decoded; a file with none
            // returns null.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = f;
                    break;
                }
            }
            if (format == null) {
                return null;
            }
            // Container values, replaced if the decoder later reports its own output format.
            int rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            int idle = 0;
            // Ends on the end-of-stream output buffer, or after 200 consecutive empty output polls
            // once input is finished, about 2 seconds at 10 ms each.
            while (idle < 200) {
                if (!inputDone) {
                    // Timeouts are in microseconds: 10000 is 10 ms.
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        int n = extractor.readSampleData(codec.getInputBuffer(in), 0);
                        // A negative read means the extractor has no more samples, so an empty
                        // buffer carrying the end-of-stream flag is queued instead.
                        if (n < 0) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, n, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int out = codec.dequeueOutputBuffer(info, 10000);
                if (out >= 0) {
                    // Any output resets the idle count, so only a stall after the last input ends
                    // the loop.
                    idle = 0;
                    ByteBuffer buf = codec.getOutputBuffer(out);
                    // Copies just info.size bytes from info.offset before the buffer goes back to
                    // the codec.
                    byte[] chunk = new byte[info.size];
                    buf.position(info.offset);
                    buf.get(chunk);
                    pcm.write(chunk);
                    codec.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                } else if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The decoder's actual rate and channel count override the container values
                    // used by toMono() and resample() below.
                    MediaFormat f = codec.getOutputFormat();
                    rate = f.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    channels = f.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                } else if (inputDone) {
                    idle++;
                }
            }
            byte[] bytes = pcm.toByteArray();
            // The collected bytes are read as 16-bit integer PCM, split using the channel count
            // known at the end.
            float[] mono = toMono(bytes, 0, bytes.length, 1, channels, 16);
            return mono == null ? null : toShorts(AudioProcesser.resample(mono, rate, SAMPLE_RATE));
        } finally {
            // Runs on every exit, including the null returns and exceptions above.
            if (codec != null) {
                codec.release();
            }
            extractor.release();
        }
    }

    /** ffmpeg -i path -f s16le -ac 1 -ar 16000 into a temporary file, run by RxFFmpeg on this thread. */
    public static short[] decodeWithFfmpeg(String path) throws IOException {
        // An empty temporary file; -y below lets ffmpeg overwrite it.
        File out = File.createTempFile("decode", ".pcm");
        try {
            int rc = RxFFmpegInvoke.getInstance().runCommand(new String[]{"ffmpeg", "-v", "error", "-y", "-i", path,
                    "-f", "s16le", "-acodec", "pcm_s16le", "-ac", "1", "-ar", String.valueOf(SAMPLE_RATE),
                    out.getAbsolutePath()}, null);
            if (rc != 0) {
                throw new IOException("ffmpeg could not decode " + path + " (" + rc + ")");
            }
            byte[] b = readAll(out);
            // Little-endian s16 output, two bytes per sample; a trailing odd byte is dropped.
            short[] s = new short[b.length / 2];
            for (int i = 0; i < s.length; i++) {
                s[i] = (short) le16(b, 2 * i);
            }
            return s;
        } finally {
            // Deleted whether decoding succeeded or threw.
            out.delete();
        }
    }

    public static void writePcm(String path, short[] pcm) throws IOException {
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        // Overwrites any existing file; the output has no header, only the bytes from toBytes().
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(toBytes(pcm));
        }
    }

    public static byte[] toBytes(short[] pcm) {
        byte[] b = new byte[pcm.length * 2];
        for (int i = 0; i < pcm.length; i++) {
            // Low byte first: -2 (0xFFFE) becomes FE then FF; the shift is arithmetic, so the high
            // byte keeps the sign.
            b[2 * i] = (byte) pcm[i];
            b[2 * i + 1] = (byte) (pcm[i] >> 8);
        }
        return b;
    }

    /** Rounds and clips to 16 bits. */
    public static short[] toShorts(float[] x) {
        short[] s = new short[x.length];
        for (int i = 0; i < x.length; i++) {
            // Math.round rounds half up before clipping: 40000.4 becomes 32767 and -0.5 becomes 0.
            s[i] = (short) Math.max(-32768, Math.min(32767, Math.round(x[i])));
        }
        return s;
    }

    public static byte[] readAll(File f) throws IOException {
        try (InputStream in = new FileInputStream(f)) {
            return readAll(in);
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Reads until read() returns -1; with a non-empty buffer it does not return 0.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Unsigned result 0..65535; callers cast to short where the value is a signed sample.
     */
    static int le16(byte[] b, int p) {
        return (b[p] & 0xff) | (b[p + 1] & 0xff) << 8;
    }

    /**
     * Signed result: a top byte of 0x80 or above makes it negative, which readWav() checks for
     * chunk sizes.
     */
    static int le32(byte[] b, int p) {
        return (b[p] & 0xff) | (b[p + 1] & 0xff) << 8 | (b[p + 2] & 0xff) << 16 | (b[p + 3] & 0xff) << 24;
    }
}
