/*
 * Converts raw 16-bit PCM into WAV files, and decodes compressed audio back into PCM.
 * convertPcmToWav fills a WavHeader from the PCM file length, the channel count and the sample
 * rate, writes its 44 bytes, then streams the PCM bytes after them. decodeToPcm drives a
 * MediaExtractor and MediaCodec loop: it feeds samples of the chosen audio track in and gathers
 * the decoded output in a growing ByteBuffer. It stops at end of stream or once the expected
 * number of sample frames is reached. readPcmBytes loads a file and drops its first 4096 bytes.
 */
package app.util;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class AudioConverter {

    /**
     * Canonical PCM WAV header fields, which toBytes writes in declaration order as little-endian
     * values: 4+4+4 + 4+4+2+2+4+4+2+2 + 4+4 = 44 bytes. Callers set the size, format and rate
     * fields before calling toBytes.
     */
    static public class WavHeader {
        public final char[] riffId = {'R', 'I', 'F', 'F'}; // RIFF
        public int chunkSize; //RIFF Chunk Size
        public char[] waveId = {'W', 'A', 'V', 'E'}; //WAVE

        public char[] fmtId = {'f', 'm', 't', ' '}; //fmt
        public int subchunk1Size; //Size of the fmt chunk
        public short audioFormat; // Audio format 1=PCM,6=mulaw,7=alaw, 257=IBM Mu-Law, 258=IBM A-Law, 259=ADPCM
        public short numChannels; // Number of channels 1=Mono 2=Sterio
        public int sampleRate; // Sampling Frequency in Hz
        public int byteRate; // bytes per second
        public short blockAlign; // 2=16-bit mono, 4=16-bit stereo
        public short bitsPerSample; // Number of bits per sample

        public char[] dataId = {'d', 'a', 't', 'a'}; //"data"
        public int dataSize; //Sampled data length

        public byte[] toBytes() throws IOException {

            ByteArrayOutputStream out = new ByteArrayOutputStream();

            writeChars(out, riffId);
            writeInt(out, chunkSize);
            writeChars(out, waveId);

            writeChars(out, fmtId);
            writeInt(out, subchunk1Size);
            writeShort(out, audioFormat);
            writeShort(out, numChannels);
            writeInt(out, sampleRate);
            writeInt(out, byteRate);
            writeShort(out, blockAlign);
            writeShort(out, bitsPerSample);

            writeChars(out, dataId);
            writeInt(out, dataSize);
            out.flush();
            byte[] bytes = out.toByteArray();
            out.close();
            return bytes;
        }

        /**
         * Writes the low 16 bits little-endian. Shifting left and then arithmetically right
         * isolates each byte, so 0x1234 is written as 0x34, 0x12. Higher bits of value are
         * ignored.
         */
        public final void writeShort(ByteArrayOutputStream output, int value) throws IOException {

            byte[] b = new byte[2];
            b[0] = (byte) ((value << 24) >> 24);
            b[1] = (byte) ((value << 16) >> 24);
            output.write(b);
        }

        /**
         * Uses the same little-endian scheme over four bytes, e.g. 44100 (0x0000AC44) is written
         * as 0x44, 0xAC, 0x00, 0x00.
         */
        public final void writeInt(ByteArrayOutputStream output, int value) throws IOException {

            byte[] b = new byte[4];
            b[0] = (byte) ((value << 24) >> 24);
            b[1] = (byte) ((value << 16) >> 24);
            b[2] = (byte) ((value << 8) >> 24);
            b[3] = (byte) (value >> 24);
            output.write(b);
        }

        /**
         * Emits one byte per char, because ByteArrayOutputStream.write(int) keeps only the low 8
         * bits; the ASCII chunk ids therefore map one to one.
         */
        public final void writeChars(ByteArrayOutputStream output, char[] chars) {

            for (char c : chars) {
                output.write(c);
            }
        }
    }

    /**
     * Returns false when the input file is absent, the header cannot be built or is not 44 bytes
     * long, or any I/O step fails; an existing output file is deleted first. The PCM bytes are
     * copied unchanged, so they must already be 16-bit samples matching channelNumber and
     * sampleRate.
     */
    public static boolean convertPcmToWav(String filename,
                                  String resultFilename,
                                  int channelNumber,
                                  int sampleRate,
                                  boolean removePcm) {
        File file = new File(filename);
        if (!file.exists()) {
            return false;
        }

        // The length is cast to int, so the size fields assume input under 2 GiB. chunkSize adds
        // 36 because RIFF counts everything after its own 8-byte id and size: 44 - 8 = 36 header
        // bytes plus the data.
        int TOTAL_SIZE = (int) file.length();

        //PCM文件转WAV文件
        WavHeader header = new WavHeader();
        header.chunkSize = TOTAL_SIZE + 36;
        header.subchunk1Size = 16;
        header.bitsPerSample = 16;

        header.numChannels = (short) channelNumber;
        header.audioFormat = 1;
        header.sampleRate = sampleRate;
        // blockAlign is bytes per sample frame and byteRate is bytes per second, e.g. stereo at
        // 44100 Hz gives 2*16/8 = 4 and 4*44100 = 176400.
        header.blockAlign = (short) ((header.numChannels * header.bitsPerSample) / 8);
        header.byteRate = header.blockAlign * header.sampleRate;
        header.dataSize = TOTAL_SIZE;

        byte[] h = null;
        try {
            h = header.toBytes();
        } catch (IOException e1) {
            Log.d("PcmToWav", e1.getMessage());
            return false;
        }

        if (h.length != 44) {
            return false;
        }

        File f = new File(resultFilename);
        if (f.exists()) {
            f.delete();
        }


        //write header
        OutputStream os = null;
        InputStream is = null;
        try {
            byte[] buffer = new byte[4096];
            os = new BufferedOutputStream(new FileOutputStream(resultFilename));
            // The header must be written before any data so that it lands at offset 0.
            os.write(h, 0, h.length);

            //write data
            is = new BufferedInputStream(new FileInputStream(file));
            int size = is.read(buffer);
            while (size != -1) {
                os.write(buffer, 0, size);
                size = is.read(buffer);
            }

            // Closing here, inside the try, lets a failing flush-on-close of the buffered output
            // be reported as false. closeQuietly in finally covers early exits and swallows errors
            // from a repeat close.
            is.close();
            os.close();
        } catch (IOException e) {
            Log.d("PcmToWav", e.getMessage());
            return false;
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }

        // The source PCM is deleted only after a successful copy, since every failure path has
        // already returned.
        if (removePcm) {
            file.delete();
        }

        Log.i("PcmToWav", "makePCMFileToWAVFile  success!" + new SimpleDateFormat("yyyy-MM-dd hh:mm").format(new Date()));
        return true;

    }

    /**
     * Returns null for a missing file. Otherwise it returns the bytes after the first 4096, or an
     * empty array when the file is 4096 bytes or shorter, because Math.min keeps the range start
     * within bounds.
     */
    public static byte[] readPcmBytes(String filename) {
        File file = new File(filename);
        if (!file.exists()) {
            return null;
        }

        byte[] bytes = FileUtils.readBytes(file);
        //跳过前4096字节
        byte[] newArr = Arrays.copyOfRange(bytes,Math.min(4096,bytes.length),bytes.length);
        return newArr;
    }

    /**
     * Accepts null so that the finally block can pass streams that were never opened.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Defaults to mono at 16000 Hz.
     */
    public static boolean convertPcmToWavDefault(String filename, String resultFilename, boolean removePcm) {
        return convertPcmToWav(filename, resultFilename, 1, 16000, removePcm);
    }

    /**
     * Returns null for a null path. The codec and extractor are released in finally whatever the
     * outcome. Uses the array-based getInputBuffers/getOutputBuffers API, so buffer ids index into
     * those arrays.
     */
    public static byte[] decodeToPcm(String path) throws IOException {
        if (path == null) {
            return null;
        }
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
        // Encoded file size, used only as the numerator when estimating how large the decoded
        // output will grow.
        int bufferSize = (int) new File(path).length();
        extractor.setDataSource(path);
        int trackCount = extractor.getTrackCount();
        MediaFormat mediaFormat = null;
        // Selects the first track whose MIME type starts with audio/ and keeps its format for
        // configuring the decoder.
        for (int i = 0; i < trackCount; i++) {
            mediaFormat = extractor.getTrackFormat(i);
            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                break;
            }
        }
        int channelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        int sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        // Expected length in sample frames, rounded: a 3.5 s track at 44100 Hz gives 44100*3.5 +
        // 0.5 = 154350.5, truncated to 154350.
        int duration = (int) (sampleRate * (mediaFormat.getLong(MediaFormat.KEY_DURATION) / 1000000f) + 0.5f);

        codec = MediaCodec.createDecoderByType(mediaFormat.getString(MediaFormat.KEY_MIME));
        codec.configure(mediaFormat, null, null, 0);
        codec.start();
        ByteBuffer[] inputBuffers = codec.getInputBuffers();
        ByteBuffer[] outputBuffers = codec.getOutputBuffers();
        MediaCodec.BufferInfo eachInfo = new MediaCodec.BufferInfo();
        ByteBuffer pcmBuffer = ByteBuffer.allocate(1048576); //默认先分配1024K
        Boolean firstDecode = true;
        // Capacity of chunkPCM; it is reallocated only when a larger output chunk arrives, so one
        // array is reused across iterations.
        int outByteBufferSize = 0; //作为codec的output缓冲区
        byte[] chunkPCM = null;
        boolean sawInputEOS = false;
        int decodedSize = 0; //已读取的编码数据长度
        int dequeueTimeOut = 100;
        do {
            //输入数据
            int inputBufferId = codec.dequeueInputBuffer(dequeueTimeOut);
            if (!sawInputEOS && inputBufferId >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferId];
                int sampleSize = extractor.readSampleData(inputBuffer, 0);
                // On the very first sample of an AAC track, a 2-byte sample is skipped instead of
                // queued, though its size still counts toward decodedSize.
                if (firstDecode && mediaFormat.getString(MediaFormat.KEY_MIME).equals(MediaFormat.MIMETYPE_AUDIO_AAC) && sampleSize == 2) {
                    //跳过aac中长度为2的首个样本
                    extractor.advance();
                    decodedSize += sampleSize;
                } else if (sampleSize < 0) {
                    // A negative size means the extractor is exhausted. An empty buffer flagged
                    // END_OF_STREAM lets the decoder flush, and sawInputEOS stops any further
                    // feeding.
                    sawInputEOS = true;
                    codec.queueInputBuffer(inputBufferId, 0, 0, -1,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    long presentationTimeUs = extractor.getSampleTime();
                    codec.queueInputBuffer(inputBufferId, 0, sampleSize, presentationTimeUs, 0);
                    extractor.advance();
                    decodedSize += sampleSize;
                }

                firstDecode = false;
            }

            //输出数据
            int outputBufferId = codec.dequeueOutputBuffer(eachInfo, dequeueTimeOut);
            // Only output buffers that carry data are copied out.
            if (outputBufferId >= 0 && eachInfo.size > 0) {
                if (outByteBufferSize < eachInfo.size) {
                    chunkPCM = new byte[eachInfo.size];
                    outByteBufferSize = eachInfo.size;
                }

                ByteBuffer outputBuffer = outputBuffers[outputBufferId];
                outputBuffer.get(chunkPCM, 0, eachInfo.size);
                outputBuffer.clear();

                //检测pcm总容量是否足够，如果不够，则扩容
                if (pcmBuffer.remaining() < eachInfo.size) {
                    int oldPosition = pcmBuffer.position();
                    double ratio = 1d * bufferSize / decodedSize;
                    int newBufferSize = (int) (oldPosition * ratio * 1.2);
                    int unitBuffer = 5 * 1024 * 1024;
                    if (newBufferSize - oldPosition < eachInfo.size + unitBuffer) {//扩容至少多扩一个设定的unitBuffer
                        newBufferSize = oldPosition + eachInfo.size + unitBuffer;
                    }
                    ByteBuffer newPcmBuffer = null;
                    // Allocation is retried up to ten times on OutOfMemoryError. If every try
                    // fails, the break at the end leaves the decode loop and whatever was decoded
                    // so far is returned.
                    int tryCount = 10;
                    while (tryCount > 0) {
                        try {
                            newPcmBuffer = ByteBuffer.allocate(newBufferSize);
                            break;
                        } catch (OutOfMemoryError oom) {
                            tryCount--;
                        }
                    }
                    if (tryCount == 0) {
                        break;
                    }

                    // The old buffer was never flipped, so rewind leaves its limit at capacity and
                    // put copies all of it. Restoring oldPosition makes the next chunk append
                    // directly after the real content.
                    pcmBuffer.rewind();
                    newPcmBuffer.put(pcmBuffer);
                    newPcmBuffer.position(oldPosition);//恢复oldPosition
                    pcmBuffer = newPcmBuffer;
                }
                pcmBuffer.put(chunkPCM, 0, eachInfo.size);
                // Returns the buffer to the codec so it can be refilled.
                codec.releaseOutputBuffer(outputBufferId, false);//解码buffer内存重用
            } else if (outputBufferId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // On older API levels the codec may swap its output buffer set, so the array must
                // be refetched before any further ids are used.
                outputBuffers = codec.getOutputBuffers();
            }
        } while ((eachInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0
                && pcmBuffer.position() / (channelCount * 2) < duration);

        // flip sets the limit to the written length, so pcmArray holds exactly the decoded bytes.
        pcmBuffer.flip();
        byte[] pcmArray = new byte[pcmBuffer.limit() - pcmBuffer.position()];
        pcmBuffer.get(pcmArray);
        return pcmArray;
        } finally {
            if (codec != null) {
                codec.release();
            }
            extractor.release();
        }
    }

}
