package app.ixrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mivivel.business.ixrilio.anchor.IxmeLinAnchorItem;
import com.mivivel.business.ixrilio.detail.IxmeLinDetailItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.core.task.TaskExecutor;
import app.ixrilio.ui.IxmeLinAnchorLoader;
import backend.BackendServer;
import ixrilio.IxmeLinFavorites;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class PacksTest {
    private BackendServer backend;

    @Before
    public void start() {
        backend = BackendServer.start();
        AtomicBoolean in = new AtomicBoolean();
        NetWork.requestUserInfo(() -> in.set(true));
        Wait.until("login", in::get);
    }

    @After
    public void stop() {
        backend.stop();
    }

    private static IxmeLinCategory category(int id, String title) {
        IxmeLinCategory c = new IxmeLinCategory();
        c.id = id;
        c.title = title;
        return c;
    }

    @Test
    public void anchorsOfACategoryPageOnAndRefreshDoesNotDuplicate() {
        IxmeLinAnchorLoader loader = new IxmeLinAnchorLoader(RuntimeEnvironment.getApplication(), category(1, "Funny"));
        AtomicBoolean done = new AtomicBoolean();
        loader.request(() -> done.set(true));
        Wait.until("first page", done::get);
        assertEquals(3, loader.getItems().size());
        assertEquals("Cartoon voices", loader.getItem(0).title);

        done.set(false);
        loader.nextPage(() -> done.set(true));
        Wait.until("second page", done::get);
        assertEquals(6, loader.getItems().size());

        done.set(false);
        loader.nextPage(() -> done.set(true));
        Wait.until("third page", done::get);
        assertEquals("Laughs", loader.getItem(6).title);
        done.set(false);
        loader.lastPage(() -> done.set(true));
        Wait.until("pull to refresh", done::get);
        assertEquals("the re-read page replaces the rows", 3, loader.getItems().size());
        assertEquals("Robot talk", loader.getItem(0).title);
    }

    private String download(String url, File path) {
        AtomicReference<String> result = new AtomicReference<>();
        DownloadTask task = new DownloadTask(url, path.getPath());
        task.setCallback(new TaskCallback<String>() {
            @Override
            public void onSuccess(String s) {
                result.set("ok:" + s);
            }

            @Override
            public void onFailed(Exception e) {
                result.set("failed:" + e.getMessage());
            }
        });
        TaskExecutor.getInstance().execute(task);
        Wait.until("download", () -> result.get() != null);
        return result.get();
    }

    @Test
    public void downloadReportsThePathOrAFailure() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File ok = new File(dir, "1001.wav");
        assertEquals("ok:" + ok.getPath(), download("https://cdn.example/voice/files/1001.wav", ok));
        assertEquals("RIFF", new String(java.nio.file.Files.readAllBytes(ok.toPath()), 0, 4, "US-ASCII"));

        File gone = new File(dir, "gone.wav");
        assertTrue(download("https://cdn.example/voice/files/gone.wav", gone).startsWith("failed:"));
        assertTrue(!gone.exists());
    }

    @Test
    public void favouritesAreReadBackFromTheStore() {
        IxmeLinAnchorItem anchor = new IxmeLinAnchorItem();
        anchor.id = 101;
        anchor.title = "Cartoon voices";
        IxmeLinFavorites.saveFavoriteAnchor(anchor);
        IxmeLinDetailItem voice = new IxmeLinDetailItem(1, 1001, "Hello there", "https://cdn.example/voice/files/1001.wav", true, 1);
        IxmeLinFavorites.saveFavoriteIxriLio(voice);

        assertEquals("Cartoon voices", IxmeLinFavorites.getFavoriteAnchors().get(0).title);
        IxmeLinDetailItem stored = IxmeLinFavorites.getFavoriteVoicePackages().get(0);
        assertEquals(1001, stored.id);
        assertTrue(stored.isFavorite);
        IxmeLinFavorites.removeFavoriteIxriLio(stored);
        assertNotNull(IxmeLinFavorites.getFavoriteVoicePackages());
        assertEquals(0, IxmeLinFavorites.getFavoriteVoicePackages().size());
    }
}
