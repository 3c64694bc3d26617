/*
 * Adds a lock flag to VoiceEffect, read through isLocked. Only the nine-argument constructor sets
 * lock; the two pitch-only constructors leave it false and sampleRate and channels at 0. clone
 * builds a new instance through the nine-argument constructor, carrying over name, icon, path,
 * vipOnly, pitch, the inherited sampleRate and channels, lock and remark.
 */
package app.voice.effect;

import androidx.annotation.NonNull;

import app.resource.ResourceUtils;

public class LockableVoiceEffect extends VoiceEffect {

    public boolean lock = false;

    public LockableVoiceEffect(String name, int iconRes, String filePath, boolean enabled, boolean vipOnly, int pitch) {
        super(name, iconRes, filePath, enabled, vipOnly, pitch);
    }

    public LockableVoiceEffect(int nameRes, int iconRes, String filePath, boolean enabled, boolean vipOnly, int pitch) {
        super(ResourceUtils.getString(nameRes), iconRes, filePath, enabled, vipOnly, pitch);
    }

    public LockableVoiceEffect(String name, int iconRes, String filePath, boolean enabled, boolean vipOnly, int pitch, int sampleRate, int channels, boolean lock) {
        super(name, iconRes, filePath, enabled, vipOnly, pitch, sampleRate, channels);
        this.lock = lock;
    }

    public boolean isLocked() {
        return lock;
    }

    @NonNull
    @Override
    public LockableVoiceEffect clone() throws CloneNotSupportedException {
        // The copy's enabled flag comes from isAvailable, so it depends on ad state at clone time.
        LockableVoiceEffect effect = new LockableVoiceEffect(getName(), getIconRes(), getFilePath(), isAvailable(), isVipOnly(), getPitch(), sampleRate, channels, lock);
        effect.setRemark(getRemark());
        return effect;
    }
}
