/*
 * Checks that speech recognition reports failure for a silent recording. Setup signs in and then
 * fetches the backend config into AppConfig before the task runs. The outcome is written by the
 * listener callbacks into result, which the test polls.
 */
package speech.baidu;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.mivivel.base.BaseItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.data.items.ConfigItem;
import com.mivivel.net.NetWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.config.AppConfig;
import backend.BackendServer;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class SpeechTaskTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private BackendServer backend;
    /**
     * Holds the first outcome as text, "text: ..." or "failed: ...", so a single string comparison
     * covers both callbacks.
     */
    private final AtomicReference<String> result = new AtomicReference<>();

    @Before
    public void loadSpeechKeys() {
        backend = BackendServer.start();
        AtomicBoolean loggedIn = new AtomicBoolean();
        NetWork.requestUserInfo(() -> loggedIn.set(true));
        Wait.until("login", loggedIn::get);
        AtomicReference<BaseItem> config = new AtomicReference<>();
        NetWork.getConfig(new TaskCallback<BaseItem>() {
            public void onSuccess(BaseItem item) {
                config.set(item);
            }

            public void onFailed(Exception e) {
                // The failure is thrown from inside the callback, so it surfaces wherever NetWork
                // invokes onFailed.
                throw new AssertionError(e);
            }
        });
        Wait.until("config", () -> config.get() != null);
        // The config's data is JSON and is parsed into ConfigItem before AppConfig stores it.
        AppConfig.getInstance().setConfigItem(JSON.parseObject(config.get().getData(), ConfigItem.class));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aSilentRecordingIsNotRecognisedAndTheListenerHearsTheFailure() throws Exception {
        File pcm = dir.newFile("voice.pcm");
        // The file holds 3200 zero bytes, so the recording is silence.
        Files.write(pcm.toPath(), new byte[3200]);
        new SpeechTask(pcm.getPath(), new SpeechTask.SpeechListener() {
            public void onSpeechSuccess(String msg) {
                result.set("text: " + msg);
            }

            public void onSpeechFailed(Exception e) {
                result.set("failed: " + e.getMessage());
            }
        }).start();
        Wait.until("recognition", () -> result.get() != null);
        // The silent recording must reach onSpeechFailed with this exact message; a success would
        // record "text: ..." instead.
        assertEquals("failed: No speech recognised in the recording", result.get());
    }
}
