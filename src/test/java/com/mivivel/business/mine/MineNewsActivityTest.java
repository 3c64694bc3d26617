/*
 * Robolectric tests for the notices screen. With a device login first, the backend's two seeded
 * notices fill the list; the test lays the list out by hand and checks the title and status view
 * of the first row. Without a login, the request fails and the screen shows its empty view instead
 * of the scroll view.
 */
package com.mivivel.business.mine;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinovel.zyb.R;
import com.mivivel.business.mine.minenews.MineNewsActivity;
import com.mivivel.net.NetWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import testing.AppSignature;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class MineNewsActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        AppSignature.install();
        backend = BackendServer.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void listsTheUsersNotices() {
        boolean[] in = new boolean[1];
        NetWork.requestUserInfo(() -> in[0] = true);
        Wait.until("login", () -> in[0]);
        MineNewsActivity activity = Robolectric.buildActivity(MineNewsActivity.class).setup().get();
        // The notices load asynchronously, so the test waits until the adapter holds exactly two.
        Wait.until("the notices", () -> activity.adapter.getItemCount() == 2);

        RecyclerView list = activity.findViewById(R.id.rv_news_list);
        // Nothing lays out the view during the test, so it is measured and laid out by hand;
        // without this the RecyclerView has no child rows and getChildAt(0) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Funny Robot", ((TextView) list.getChildAt(0).findViewById(R.id.tv_news_title)).getText().toString());
        // The status view of the first seeded notice is expected to be visible.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_news_status).getVisibility());
    }

    @Test
    public void failedRequestShowsTheEmptyViews() {
        // No login happens in this test, so the notices request fails and the screen switches to
        // its empty state.
        MineNewsActivity activity = Robolectric.buildActivity(MineNewsActivity.class).setup().get();
        Wait.until("the empty state", () -> activity.findViewById(R.id.tv_new_null).getVisibility() == View.VISIBLE);
        // The scroll view that holds the list is hidden while the empty view is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.sv_news).getVisibility());
    }
}
