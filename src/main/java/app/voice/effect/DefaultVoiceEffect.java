package app.voice.effect;

import app.resource.ResourceUtils;

public class DefaultVoiceEffect extends VoiceEffect {

    /**
     * Always built disabled and not VIP-only. The name comes from a string resource.
     */
    public DefaultVoiceEffect(int nameRes, int iconRes, String filePath) {
        super(ResourceUtils.getString(nameRes), iconRes, filePath, false, false);
    }
}
