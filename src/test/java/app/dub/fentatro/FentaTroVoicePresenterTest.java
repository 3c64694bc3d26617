/*
 * Tests FentaTroVoicePresenter against a BackendServer with a newly signed-in account. upload runs
 * the create call, waits for its callback, then uploads the cover and the voices. The tests then
 * check the uploads the server stored and the packs that lastPage lists. Each test starts and
 * stops its own server. Wait.until polls until the asynchronous callbacks have bumped their
 * counters.
 */
package app.dub.fentatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.net.Uri;

import com.mivivel.business.dub.FentaTroItem;
import com.mivivel.business.dub.MadeVoiceItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.text.convert.helper.hash.HashUtils;
import backend.BackendServer;
import testing.Accounts;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class FentaTroVoicePresenterTest {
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

    /**
     * Creates a temporary .mp3 whose content is the name's bytes, so each file is non-empty and
     * differs from the others.
     */
    private static File file(String name) throws Exception {
        File f = File.createTempFile(name, ".mp3");
        Files.write(f.toPath(), name.getBytes());
        return f;
    }

    private static MadeVoiceItem voice(String title) throws Exception {
        MadeVoiceItem v = new MadeVoiceItem(title);
        // The code name is derived from the title; the first test expects the server's voice ids
        // to be bound to voices through it.
        v.codeName = HashUtils.toCodeName(title);
        v.sourceUrl = file(title).getPath();
        v.fileSize = 5;
        return v;
    }

    /** Create, then cover and voices one after another, as FentaTroActivity does. */
    private static void upload(FentaTroVoicePresenter presenter, FentaTroItem pack, String cover) {
        AtomicInteger done = new AtomicInteger();
        // One counter covers both steps. Create must bring it to 1 before getDubResource's id is
        // read, and the uploads bring it to 2.
        presenter.submitFentaTro(0, pack, null, done::incrementAndGet);
        Wait.until("create", () -> done.get() == 1);
        int id = presenter.getDubResource().id;
        // The same resource id fills both id arguments.
        presenter.uploadVoiceFile(id, id, 1, cover, done::incrementAndGet);
        Wait.until("uploads", () -> done.get() == 2);
    }

    @Test
    public void packWithCoverAndTwoVoicesUploadsAndListsAmongUploadedPacks() throws Exception {
        FentaTroItem pack = new FentaTroItem();
        pack.title = "Robots";
        pack.voiceItems = new ArrayList<>();
        pack.voiceItems.add(voice("Beep"));
        pack.voiceItems.add(voice("Boop"));
        FentaTroVoicePresenter presenter = new FentaTroVoicePresenter(null);

        upload(presenter, pack, Uri.fromFile(file("cover")).toString());

        // An empty error message shows that no step reported a failure.
        assertEquals("", presenter.getErrorMessage());
        assertNotEquals("voice ids bound by codeName", 0, pack.voiceItems.get(1).id);
        // The count of 3 is one cover plus two voices.
        assertEquals(3, BackendServer.uploads().size());
        AtomicInteger listed = new AtomicInteger();
        // A separate presenter is used so the listing starts from its own paging state, not the
        // uploader's.
        FentaTroVoicePresenter list = new FentaTroVoicePresenter(null);
        list.lastPage(listed::incrementAndGet);
        Wait.until("list", () -> listed.get() == 1);
        assertEquals("Robots", list.getFentaTroItems().get(0).title);
        // packageCount 2 matches the two voices added above.
        assertEquals(2, list.getFentaTroItems().get(0).packageCount);
    }

    @Test
    public void secondUploadInTheSameScreenSendsEveryVoiceAgain() throws Exception {
        FentaTroItem pack = new FentaTroItem();
        pack.title = "Cats";
        pack.voiceItems = new ArrayList<>();
        pack.voiceItems.add(voice("Meow"));
        FentaTroVoicePresenter presenter = new FentaTroVoicePresenter(null);
        String cover = Uri.fromFile(file("cover")).toString();
        upload(presenter, pack, cover);
        // The title is changed so the second create sends different pack data.
        pack.title = "Cats 2";

        upload(presenter, pack, cover);

        // The count of 4 is two passes of one cover plus one voice. The voice is sent again even
        // though the first pass gave it an id.
        assertEquals(4, BackendServer.uploads().size());
    }

    @Test
    public void refreshAfterTheLastPageListsNewPacks() throws Exception {
        FentaTroVoicePresenter list = new FentaTroVoicePresenter(null);
        AtomicInteger calls = new AtomicInteger();
        // On a server with no packs, the first call lists nothing. The second call, made after an
        // upload, must still reach the server and return the new pack.
        list.lastPage(calls::incrementAndGet);
        Wait.until("empty page", () -> calls.get() == 1);
        FentaTroItem pack = new FentaTroItem();
        pack.title = "Dogs";
        pack.voiceItems = new ArrayList<>();
        pack.voiceItems.add(voice("Woof"));
        upload(new FentaTroVoicePresenter(null), pack, Uri.fromFile(file("cover")).toString());

        list.lastPage(calls::incrementAndGet);
        Wait.until("refresh", () -> calls.get() == 2);

        assertEquals(1, list.getFentaTroItems().size());
    }

    @Test
    public void refreshWhileTheListIsLoadingListsEachPackOnce() throws Exception {
        FentaTroItem pack = new FentaTroItem();
        pack.title = "Birds";
        pack.voiceItems = new ArrayList<>();
        pack.voiceItems.add(voice("Tweet"));
        upload(new FentaTroVoicePresenter(null), pack, Uri.fromFile(file("cover")).toString());
        FentaTroVoicePresenter list = new FentaTroVoicePresenter(null);
        AtomicInteger calls = new AtomicInteger();

        // Two calls go out back to back, before the first returns, and the single pack must be
        // listed once, not twice.
        list.lastPage(calls::incrementAndGet);
        list.lastPage(calls::incrementAndGet);
        Wait.until("both loads", () -> calls.get() == 2);

        assertEquals(1, list.getFentaTroItems().size());
    }
}
