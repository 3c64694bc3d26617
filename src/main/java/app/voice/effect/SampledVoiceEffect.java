/*
 * Declares its own sampleRate and channels fields, which hide the VoiceEffect fields of the same
 * names. The constructors fill both copies, first through super and then directly, but the setters
 * change only this class's copies, and the getters read only these. After setSampleRate(44100),
 * getSampleRate returns 44100 while the inherited field keeps the constructor value.
 */
package app.voice.effect;

import androidx.annotation.NonNull;

import app.resource.ResourceUtils;

public class SampledVoiceEffect extends VoiceEffect {

    public int sampleRate;

    public int channels;

    /**
     * Leaves every field at its default: null name and path, 0 numbers, false flags.
     */
    public SampledVoiceEffect() {

    }

    public SampledVoiceEffect(String name, int iconRes, String filePath, boolean enabled, boolean vipOnly, int sampleRate, int channels) {
        super(name, iconRes, filePath, enabled, vipOnly, sampleRate, channels);
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    public SampledVoiceEffect(int nameRes, int iconRes, String filePath, boolean enabled, boolean vipOnly, int sampleRate, int channels) {
        super(ResourceUtils.getString(nameRes), iconRes, filePath, enabled, vipOnly, sampleRate, channels);
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    @Override
    public int getChannels() {
        return channels;
    }

    @NonNull
    @Override
    public SampledVoiceEffect clone() throws CloneNotSupportedException {
        // This constructor takes no pitch, so the copy's pitch is 0; enabled comes from
        // isAvailable and so depends on ad state at clone time.
        SampledVoiceEffect effect = new SampledVoiceEffect(getName(), getIconRes(), getFilePath(), isAvailable(), isVipOnly(), sampleRate, channels);
        effect.setRemark(getRemark());
        return effect;
    }
}
