package social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import androidx.viewpager.widget.ViewPager;

import com.mivivel.business.main.MainActivity;
import com.mivivel.business.selrobex.SelroBexFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.account.AccountHelper;
import backend.BackendServer;
import com.mivivel.net.NetWork;
import testing.Config;
import testing.Wait;

/** Starts the backend stand-in and logs a new user in; opens the feed where the app shows it. */
public abstract class SocialTestBase {
    protected BackendServer backend;
    protected long me;
    protected MainActivity main;

    @Before
    public void login() {
        // NetWork's device map carries the signing certificate's SHA1 (AppInfoHelper): give the
        // test package one, as an installed app has.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        backend = BackendServer.start();
        AtomicBoolean done = new AtomicBoolean();
        NetWork.requestUserInfo(() -> done.set(true));
        Wait.until("login", done::get);
        me = Long.parseLong(AccountHelper.getUserId());
    }

    /** The main screen swiped one page past its last tab (mine): the feed with its first page. */
    protected SelroBexFragment openFeed() {
        Config.load();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.tvMine.performClick();
        ViewPager pager = main.vpMain;
        settle(pager);
        pager.beginFakeDrag();
        pager.fakeDragBy(-0.7f * pager.getWidth());
        pager.endFakeDrag();
        settle(pager);
        SelroBexFragment feed = main.adapter.selroBexFragment;
        Wait.until("feed page", () -> pager.getCurrentItem() == 4 && feed.isResumed() && feed.adapter.getItemCount() == 2);
        shadowOf(main).clearNextStartedActivities();
        return feed;
    }

    /** Robolectric draws no frames: the two frames that end the pager's smooth scroll are run by hand. */
    private static void settle(ViewPager pager) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        pager.computeScroll();
        pager.computeScroll();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }
}
