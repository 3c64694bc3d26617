/*
 * Checks the PCM-to-WAV converter: one second of 16 kHz mono samples must come out behind a
 * 44-byte little-endian header with matching sizes and rates. A missing input must produce no
 * output at all.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AudioConverterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pcmBecomesWavWithHeaderAndSameSamples() throws Exception {
        // 16000 samples × 2 bytes = 32000 bytes, one second of 16-bit mono.
        byte[] pcm = new byte[16000 * 2];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (byte) (i * 7);
        }
        File in = tmp.newFile("voice.pcm");
        Files.write(in.toPath(), pcm);
        File out = new File(tmp.getRoot(), "voice.wav");

        // The arguments are channel count 1 and rate 16000; with true here, the test expects the
        // PCM file to be deleted afterwards.
        assertTrue(AudioConverter.convertPcmToWav(in.getPath(), out.getPath(), 1, 16000, true));

        byte[] wav = Files.readAllBytes(out.toPath());
        assertEquals(pcm.length + 44, wav.length);
        ByteBuffer header = ByteBuffer.wrap(wav, 0, 44).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // The RIFF size covers everything after its first 8 bytes: 32000 + 36 = 32036.
        assertEquals(pcm.length + 36, header.getInt(4));
        assertEquals("WAVE", new String(wav, 8, 4, "US-ASCII"));
        // Offset 20 is the format tag, 1 for PCM; offset 22 holds the channel count.
        assertEquals(1, header.getShort(20));
        assertEquals(1, header.getShort(22));
        assertEquals(16000, header.getInt(24));
        // Byte rate = 16000 samples/s × 1 channel × 2 bytes = 32000.
        assertEquals(32000, header.getInt(28));
        assertEquals(pcm.length, header.getInt(40));
        assertArrayEquals(pcm, Arrays.copyOfRange(wav, 44, wav.length));
        assertFalse("the PCM source is removed", in.exists());
    }

    @Test
    public void missingPcmGivesNoWav() {
        File out = new File(tmp.getRoot(), "none.wav");
        assertFalse(AudioConverter.convertPcmToWav(new File(tmp.getRoot(), "none.pcm").getPath(), out.getPath(), 1, 16000, false));
        assertFalse(out.exists());
    }
}
