/*
 * Drives the recorder against Robolectric's shadow microphone, which is fed a finite tone, and
 * checks the WAV it hands back. feedHalfSecond installs the static source, and controller wires a
 * listener that captures the onFileReady path. Each test waits on that path, because the file
 * arrives asynchronously after recording ends, and clearSource removes the source after each test.
 */
package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class RecordControllerTest {
    /** A microphone giving 8000 samples (0.5 s at 16 kHz) of a 440 Hz tone, then nothing more. */
    private static void feedHalfSecond() {
        // Counts the samples handed out so far; each read gives min(size, 8000 - given), so with
        // size 1024 the reads return 1024 seven times, then 832, then 0 from then on.
        AtomicInteger given = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                int n = Math.min(size, 8000 - given.get());
                for (int i = 0; i < n; i++) {
                    // The phase uses the overall sample index given + i, so the tone runs on
                    // unbroken across reads.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (given.get() + i) / 16000));
                }
                given.addAndGet(n);
                return n;
            }
        });
    }

    @After
    public void clearSource() {
        // The source is static on the shadow, so without this it would go on feeding the next
        // test.
        ShadowAudioRecord.clearSource();
    }

    private RecordController controller(AtomicReference<String> wav) {
        RecordController controller = new RecordController(null);
        controller.setOnRecordStateChangeListener(new RecordController.RecordStateListener() {
            public void onStart() {
            }

            public void onStop(File file) {
            }

            public void onFileReady(String file) {
                wav.set(file);
            }
        });
        controller.createRecorder();
        return controller;
    }

    @Test
    public void recordingGivesAWavOfTheFedLength() throws Exception {
        feedHalfSecond();
        AtomicReference<String> wav = new AtomicReference<>();
        RecordController controller = controller(wav);
        controller.start();
        Thread.sleep(300);
        controller.stop();
        Wait.until("the WAV", () -> wav.get() != null);
        assertEquals(controller.getRecordFile().getPath() + ".wav", wav.get());
        // 44 header bytes plus 8000 16-bit samples at 2 bytes each gives 16044.
        assertEquals(44 + 8000 * 2, new File(wav.get()).length());
    }

    @Test
    public void recordingStopsAtTheMaximumDuration() {
        feedHalfSecond();
        AtomicReference<String> wav = new AtomicReference<>();
        RecordController controller = controller(wav);
        controller.setMaxDuration(1000);
        controller.start();
        // Advances the main looper by 1500 ms, past the 1000 set above, so the controller's timed
        // stop has run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(controller.isRecording());
        Wait.until("the WAV", () -> wav.get() != null);
    }
}
