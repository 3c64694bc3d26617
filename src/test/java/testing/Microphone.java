package testing;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.concurrent.atomic.AtomicInteger;

/** Robolectric's microphone giving set samples (16 kHz), then nothing more. */
public final class Microphone {
    private Microphone() {
    }

    /** 0.5 s of a 220 Hz tone. */
    public static short[] tone() {
        short[] tone = new short[8000];
        for (int i = 0; i < tone.length; i++) {
            tone[i] = (short) (8000 * Math.sin(2 * Math.PI * 220 * i / 16000));
        }
        return tone;
    }

    /** Returns the count of samples given so far; setting it to 0 gives the sound again. */
    public static AtomicInteger give(short[] sound) {
        AtomicInteger given = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                int n = Math.min(size, sound.length - given.get());
                System.arraycopy(sound, given.get(), data, offset, n);
                given.addAndGet(n);
                return n;
            }
        });
        return given;
    }
}
