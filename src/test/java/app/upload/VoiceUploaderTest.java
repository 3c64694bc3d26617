/*
 * Checks a voice upload end to end against a local backend. VoiceUploader posts an audio file, a
 * cover and a title; the feed fragment then lists the entry with the stored duration; and a
 * DownloadTask fetches the voice URL back for a byte comparison. Each test starts a fresh server,
 * signs in a new account and stops the server afterwards.
 */
package app.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import com.mivivel.business.selrobex.SelroBexFragment;
import com.mivivel.business.selrobex.detailbean.bean.SelroBexBean;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.common.task.TaskStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.task.TaskExecutor;
import app.ixrilio.DownloadTask;
import backend.BackendServer;
import testing.Accounts;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class VoiceUploaderTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        Accounts.signInNew(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static File file(String name, byte[] content) throws IOException {
        // A null suffix makes createTempFile use ".tmp", and the file lands in the system temp
        // directory.
        File f = File.createTempFile(name, null);
        Files.write(f.toPath(), content);
        return f;
    }

    @Test
    public void uploadedVoiceReachesTheFeedWithItsDurationAndItsBytes() throws Exception {
        byte[] sound = {1, 2, 3, 4, 5};
        File audio = file("voice", sound);
        File cover = file("cover", new byte[]{9, 9});
        // The shadow player reports 2500 for this path, which the feed entry must then carry as
        // playTime.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(2500, 0));
        // an image is no audio: reading its duration fails
        ShadowMediaPlayer.addException(DataSource.toDataSource(cover.getPath()), new IOException("not audio"));
        // Callbacks may run on another thread, so their results are kept in atomics that Wait
        // polls.
        AtomicBoolean uploaded = new AtomicBoolean();
        new VoiceUploader(new VoiceUploader.UploadCallback() {
            public void onSuccess() {
                uploaded.set(true);
            }

            public void onError(String msg) {
                // Any upload error becomes an AssertionError carrying the message.
                throw new AssertionError(msg);
            }
        }).upload(audio.getPath(), cover.getPath(), "My song");
        Wait.until("the upload", uploaded::get);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SelroBexFragment feed = new SelroBexFragment();
        // commitNow attaches the fragment at once rather than on a later looper pass.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        Wait.until("the feed", () -> feed.adapter.getItemCount() > 0);
        // The first feed entry is taken as the one just uploaded.
        SelroBexBean mine = feed.adapter.getItem(0);
        assertEquals("My song", mine.content);
        assertEquals(2500, mine.playTime);

        // got.bin is written beside the audio temp file.
        File got = new File(audio.getParent(), "got.bin");
        AtomicBoolean downloaded = new AtomicBoolean();
        TaskStatus download = new DownloadTask(mine.voiceUrl, got.getPath());
        download.setCallback(new TaskCallback<String>() {
            public void onSuccess(String path) {
                downloaded.set(true);
            }

            public void onFailed(Exception e) {
                throw new AssertionError(e);
            }
        });
        TaskExecutor.getInstance().execute(download);
        Wait.until("the download", downloaded::get);
        // The downloaded bytes must equal the five uploaded ones exactly.
        assertArrayEquals(sound, Files.readAllBytes(got.toPath()));
    }
}
