/*
 * Measures the voice effects on generated sine tones. AudioProcesser changes pitch or tempo and
 * reports the output path to its listener, while AudioMixTask mixes a voice with a background on
 * the task executor. Outputs are decoded back to samples and judged by their length and by zero
 * crossings, which give a tone's frequency.
 */
package com.mivivel.business.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivivel.common.task.TaskCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import app.core.task.TaskExecutor;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class AudioEffectsTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private String sine(String name, double hz, int samples) throws Exception {
        short[] s = new short[samples];
        for (int i = 0; i < samples; i++) {
            // Amplitude is 10000 at a 16 kHz sample rate, matching the rate passed to writeWav.
            s[i] = (short) (10000 * Math.sin(2 * Math.PI * hz * i / 16000));
        }
        String path = new File(dir.getRoot(), name).getPath();
        AudioProcesser.writeWav(path, s, 16000);
        return path;
    }

    /**
     * Counts sign changes between neighbouring samples; a pure f Hz tone gives about 2f per
     * second, so 300 Hz over 16000 samples gives about 600.
     */
    private static int crossings(short[] s) {
        int n = 0;
        for (int i = 1; i < s.length; i++) {
            if ((s[i - 1] < 0) != (s[i] < 0)) {
                n++;
            }
        }
        return n;
    }

    private short[] process(int pitch, int tempo, String src) throws Exception {
        AtomicReference<String> out = new AtomicReference<>();
        AudioProcesser processer = new AudioProcesser("sine", "test");
        processer.setCompletedListener(out::set);
        processer.processVoice(pitch, tempo, src, new File(dir.getRoot(), pitch + "_" + tempo + ".wav").getPath());
        // Processing finishes asynchronously, and the path passed to the listener ends the wait.
        Wait.until("processing", () -> out.get() != null);
        return TransPCMHandler.decode(out.get());
    }

    @Test
    public void pitchKnobRaisesTheToneAtTheSameLength() throws Exception {
        String src = sine("a.wav", 300, 16000);
        short[] out = process(75, 50, src);
        // The ratio of crossings per sample after and before processing is the frequency factor,
        // and it does not depend on the output length.
        double rate = crossings(out) / (double) out.length / (crossings(TransPCMHandler.decode(src)) / 16000.0);
        // Pitch 75 with tempo 50 should raise the tone by five semitones, a factor of 2^(5/12) ≈
        // 1.335, while the length stays within 800 samples (5%) of the input.
        assertEquals(Math.pow(2, 5 / 12.0), rate, 0.05);
        assertEquals(16000, out.length, 800);
    }

    @Test
    public void tempoKnobShortensTheVoiceAtTheSamePitch() throws Exception {
        String src = sine("a.wav", 300, 16000);
        short[] out = process(50, 100, src);
        assertEquals(8000, out.length, 400);
        // Crossings / 2 per second of output is the frequency, which stays at 300 Hz within 15
        // even though the length halved.
        assertEquals(300.0, crossings(out) / 2.0 / (out.length / 16000.0), 15);
    }

    @Test
    public void mixKeepsTheLongerVoiceAndAddsTheLoopedBackground() throws Exception {
        String voice = sine("voice.wav", 300, 16000);
        String background = sine("rain.wav", 50, 4000);
        AtomicReference<String> out = new AtomicReference<>();
        AudioMixTask task = new AudioMixTask(new File(dir.getRoot(), "mix").getPath(), voice, background);
        task.setCallback(new TaskCallback<String>() {
            public void onSuccess(String path) {
                out.set(path);
            }

            public void onFailed(Exception e) {
                throw new AssertionError(e);
            }
        });
        TaskExecutor.getInstance().execute(task);
        Wait.until("the mix", () -> out.get() != null);
        short[] mixed = TransPCMHandler.decode(out.get());
        short[] v = TransPCMHandler.decode(voice);
        short[] b = TransPCMHandler.decode(background);
        assertEquals(16000, mixed.length);
        // At sample 6000, the 4000-sample background has looped to index 2000; it is added at half
        // weight, with 1 of slack for rounding.
        assertEquals(v[6000] + b[6000 % 4000] / 2, mixed[6000], 1);
        assertTrue(new File(out.get()).getName().endsWith(".wav"));
    }
}
