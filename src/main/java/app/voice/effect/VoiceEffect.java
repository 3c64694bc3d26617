/*
 * Holds one voice effect's display name, icon resource, file path, pitch, sample rate and channel
 * count, along with enabled, vipOnly, playing and checked flags and free-form tag and remark
 * strings. Each constructor sets a different subset, and fields it skips keep their defaults (0,
 * false or null). isAvailable joins the enabled flag with AdFreeManager's current ad state, so its
 * result can change while no field does. clone rebuilds the effect through the eight-argument
 * constructor.
 */
package app.voice.effect;

import androidx.annotation.NonNull;

import app.ad.AdFreeManager;

public class VoiceEffect {

    public String name;

    /**
     * Set only through setPosition; clone does not carry it over.
     */
    public int position;

    public String filePath;

    public int iconRes;

    /**
     * Written only by constructors, because setPitch ignores its argument.
     */
    public int pitch;

    /**
     * Has no setter here; clone copies it directly, and it feeds isAvailable.
     */
    public boolean enabled = false;

    public boolean playing = false;

    public boolean vipOnly = false;

    public boolean checked = false;

    public String tag;

    public String remark;

    public int sampleRate;

    public int channels;

    /**
     * Leaves pitch at 0.
     */
    public VoiceEffect(String name, int iconRes, String filePath, boolean enabled, boolean vipOnly, int sampleRate, int channels) {
        this.name = name;
        this.iconRes = iconRes;
        this.filePath = filePath;
        this.enabled = enabled;
        this.vipOnly = vipOnly;
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    public VoiceEffect(String name, int iconRes, String filePath, boolean enabled, boolean vipOnly, int pitch, int sampleRate, int channels) {
        this.name = name;
        this.iconRes = iconRes;
        this.filePath = filePath;
        this.enabled = enabled;
        this.vipOnly = vipOnly;
        this.pitch = pitch;
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    /**
     * Leaves sampleRate and channels at 0.
     */
    public VoiceEffect(String name, int iconRes, String filePath, boolean enabled, boolean vipOnly, int pitch) {
        this.name = name;
        this.iconRes = iconRes;
        this.filePath = filePath;
        this.enabled = enabled;
        this.vipOnly = vipOnly;
        this.pitch = pitch;
    }

    /**
     * Leaves pitch, sampleRate and channels at 0.
     */
    public VoiceEffect(String name, int iconRes, String filePath, boolean enabled, boolean vipOnly) {
        this.name = name;
        this.iconRes = iconRes;
        this.filePath = filePath;
        this.enabled = enabled;
        this.vipOnly = vipOnly;
    }

    public VoiceEffect() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isVipOnly() {
        return vipOnly;
    }

    public void setVipOnly(boolean vipOnly) {
        this.vipOnly = vipOnly;
    }

    /**
     * For example, enabled true while canShowAd returns false gives false.
     */
    public boolean isAvailable() {
        return enabled && AdFreeManager.getInstance().canShowAd();
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Unlike the subclass clones, this passes the raw enabled field rather than isAvailable, so
     * the copy does not depend on ad state; it never calls super.clone, so this body does not
     * throw CloneNotSupportedException.
     */
    @Override
    @NonNull
    public VoiceEffect clone() throws CloneNotSupportedException {
        // Copies name, icon, path, enabled, vipOnly, pitch, sampleRate, channels and remark.
        // Position, playing, checked and tag go back to defaults.
        VoiceEffect voiceEffect = new VoiceEffect(getName(), getIconRes(), getFilePath(), enabled, isVipOnly(), pitch, sampleRate, channels);
        voiceEffect.setRemark(getRemark());
        return voiceEffect;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getPitch() {
        return pitch;
    }

    // No-op: the value is ignored.
    public void setPitch(int pitch) {
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
