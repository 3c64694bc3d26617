/*
 * Checks that VoiceEffectManager stores chosen effects along with their settings, and that a
 * manager built later reflects what is stored. The test picks one effect of each of two classes
 * from the cached list, saves both, reads them back, removes one, then initialises a second
 * manager.
 */
package app.floatwindow.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.voice.effect.LockableVoiceEffect;
import app.voice.effect.SampledVoiceEffect;
import app.voice.effect.VoiceEffect;

@RunWith(RobolectricTestRunner.class)
public class VoiceEffectManagerTest {

    /**
     * Returns the first effect whose exact class is the given one, so subclasses do not match; if
     * none is found, the test fails.
     */
    private static VoiceEffect first(ArrayList<VoiceEffect> list, Class<?> type) {
        for (VoiceEffect e : list) {
            if (e.getClass() == type) {
                return e;
            }
        }
        throw new AssertionError("no " + type);
    }

    /** What FloatViewEffectsActivity does on a tap: TTS voices are saved checked, sampled ones not. */
    @Test
    public void chosenEffectsAreListedForTheFloatWindowWithTheirSettings() {
        VoiceEffectManager settings = new VoiceEffectManager(RuntimeEnvironment.getApplication());
        settings.initEffects();
        VoiceEffect sampled = first(settings.getCachedEffects(), SampledVoiceEffect.class);
        VoiceEffect tts = first(settings.getCachedEffects(), LockableVoiceEffect.class);
        VoiceEffectManager.saveEffect(sampled, false);
        VoiceEffectManager.saveEffect(tts, true);

        ArrayList<VoiceEffect> saved = VoiceEffectManager.getSavedEffects();
        // Effects come back in the order they were saved: the sampled one first and the TTS one
        // second, each keeping its checked flag.
        assertEquals(2, saved.size());
        assertEquals(sampled.getName(), saved.get(0).getName());
        assertEquals(sampled.getSampleRate(), saved.get(0).getSampleRate());
        assertEquals(sampled.getChannels(), saved.get(0).getChannels());
        assertFalse(saved.get(0).isChecked());
        assertEquals(tts.getName(), saved.get(1).getName());
        assertTrue(saved.get(1).isChecked());

        VoiceEffectManager.removeEffect(sampled);
        // Removing the sampled effect leaves only the TTS one stored.
        assertEquals(1, VoiceEffectManager.getSavedEffects().size());
        VoiceEffectManager again = new VoiceEffectManager(RuntimeEnvironment.getApplication());
        again.initEffects();
        // In a fresh manager, the TTS effect that is still saved shows as playing and the removed
        // sampled effect does not, so initEffects reads the stored state.
        assertTrue(first(again.getCachedEffects(), LockableVoiceEffect.class).isPlaying());
        assertFalse(first(again.getCachedEffects(), SampledVoiceEffect.class).isPlaying());
    }
}
