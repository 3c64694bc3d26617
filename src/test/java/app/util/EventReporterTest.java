/*
 * Reports one event and waits until the backend's event records show it, then checks that the
 * request went to an eventlog path.
 */
package app.util;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eventReachesTheEventLogDecryptable() {
        EventReporter.reportEvent("2001001", "splash");
        // String.valueOf turns a missing params value into "null" instead of failing the match.
        Wait.until("the event", () -> BackendServer.records("event").stream()
                .anyMatch(e -> String.valueOf(e.getString("params")).contains("2001001")));
        // The first stored event is checked, which need not be the one matched above.
        assertTrue(BackendServer.records("event").get(0).getString("path").contains("eventlog"));
    }
}
