package testing;

import static org.junit.Assert.assertEquals;

import com.mivivel.business.audio.TransPCMHandler;

/** Speech from Debian's espeak-ng (the engine behind the TTS stand-in) as 16 kHz mono samples. */
public final class Espeak {
    private Espeak() {
    }

    public static short[] speak(String voice, String text) throws Exception {
        Process p = new ProcessBuilder("espeak-ng", "--stdout", "-v", voice, text).start();
        byte[] wav = TransPCMHandler.readAll(p.getInputStream());
        assertEquals(0, p.waitFor());
        return TransPCMHandler.readWav(wav);
    }
}
