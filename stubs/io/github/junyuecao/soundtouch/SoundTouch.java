// Stand-in for the SoundTouch JNI wrapper (io.github.junyuecao:soundtouch, native): holds the
// stream settings the app gives it. The app names its setters a(int) (channels) and c(int)
// (sample rate); no audio is processed here.
package io.github.junyuecao.soundtouch;

public class SoundTouch {
    private int channels = 1;
    private int sampleRate = 44100;

    /** Sets the number of channels (1 = mono, 2 = stereo). */
    public void a(int channels) {
        if (channels < 1) {
            throw new IllegalArgumentException("channels must be >= 1: " + channels);
        }
        this.channels = channels;
    }

    /** Sets the sample rate in Hz. */
    public void c(int sampleRate) {
        if (sampleRate <= 0) {
            throw new IllegalArgumentException("sample rate must be > 0: " + sampleRate);
        }
        this.sampleRate = sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public int getSampleRate() {
        return sampleRate;
    }
}
