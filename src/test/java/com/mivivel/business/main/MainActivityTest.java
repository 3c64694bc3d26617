/*
 * Robolectric tests for the main screen: its tab pages, the daily free-VIP offer with its ads and
 * success dialog, the update check, and the ad shown on return from the background. start signs in
 * a new user, fetches user info and then config in the same order as the splash, and stores the
 * config in AppConfig. It then resets BaseActivity's static started-screen count and background
 * flag, which earlier tests in the same JVM leave changed. The texts, tabs and open helpers read
 * visible text from view trees and tab bars and check that a tab shows its page.
 */
package com.mivivel.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.baidu.mobads.sdk.api.SplashAd;
import com.brinovel.zyb.R;
import com.google.android.material.tabs.TabLayout;
import com.mivivel.base.BaseActivity;
import com.mivivel.base.BaseItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.data.items.ConfigItem;
import com.mivivel.net.NetWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.account.AccountHelper;
import app.config.AppConfig;
import app.dialog.BrowserLinkDialog;
import app.dialog.GiveUpDialog;
import backend.BackendServer;
import backend.BackendStore;
import testing.Accounts;
import testing.Toasts;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private BackendServer backend;
    private BackendStore.User user;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
        user = Accounts.signInNew(backend);
        // The user's info and the stand-in's config, loaded as the splash loads them.
        AppConfig.instance = null;
        // AtomicBoolean because the config callback may run on a worker thread while Wait polls
        // from the test thread.
        AtomicBoolean ready = new AtomicBoolean();
        // The config request starts only inside the user-info callback, so the config is fetched
        // after the user is known.
        NetWork.requestUserInfo(() -> NetWork.getConfig(new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem item) {
                AppConfig.getInstance().setConfigItem(JSON.parseObject(item.getData(), ConfigItem.class));
                ready.set(true);
            }

            @Override
            public void onFailed(Exception e) {
            }
        }));
        Wait.until("user info and config", ready::get);
        // Screens of earlier tests in this JVM still count as started.
        Field started = BaseActivity.class.getDeclaredField("startedCount");
        started.setAccessible(true);
        // The field is static, so setInt gets null as its target; resetting it to 0 makes the
        // foreground and background tracking count only this test's screens.
        started.setInt(null, 0);
        BaseActivity.isBackground = false;
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Walks the tree depth first and in child order, adding text only from TextViews that are
     * shown (visible themselves and in every ancestor); the loop runs zero times for a view that
     * is not a ViewGroup.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    private static List<String> tabs(TabLayout tabLayout) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // String.valueOf turns a tab without text into "null" instead of throwing.
            titles.add(String.valueOf(tabLayout.getTabAt(i).getText()));
        }
        return titles;
    }

    /**
     * Clicks the tab and runs the main looper so the pending page switch happens; then it checks
     * the tab is selected, the pager shows the given page, the fragment is resumed and its view
     * sits directly in the pager.
     */
    private static void open(MainActivity main, TextView tab, int page, Fragment fragment) {
        tab.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(tab.isSelected());
        assertEquals(page, main.vpMain.getCurrentItem());
        assertTrue(fragment.isResumed());
        assertSame(main.vpMain, fragment.getView().getParent());
    }

    @Test
    public void everyTabOpensItsPageWithTheStandInsContent() {
        AccountHelper.setAccSms(true, "13800000009");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Seed config: lottery off, dub shown: home, voice packs, dub, mine, then the feed (no tab).
        assertEquals(View.GONE, main.lottery_part.getVisibility());
        // Five pages: the four tabbed ones plus the feed page, which has no tab.
        assertEquals(5, main.adapter.getCount());

        open(main, main.tvHome, 0, main.adapter.homeFragment);
        assertEquals("[Voice changer, Text to speech, Dubbing, Float window, Favourites, VIP area]",
                texts(main.adapter.homeFragment.rvTab, new ArrayList<>()).toString());

        open(main, main.tvIxriLio, 1, main.adapter.ixriLioFragment);
        TabLayout categories = main.adapter.ixriLioFragment.tabLayout;
        // The voice-pack categories arrive from the backend later, so the test waits for exactly
        // two tabs.
        Wait.until("voice-pack categories", () -> categories.getTabCount() == 2);
        assertEquals("[Funny, Games]", tabs(categories).toString());

        open(main, main.tvDub, 2, main.adapter.dubFragment);
        assertEquals(2, main.adapter.dubFragment.vpDub.getAdapter().getCount());
        // A child in the pager shows that the pager built at least one page view.
        assertTrue("the self-made page is shown", main.adapter.dubFragment.vpDub.getChildCount() > 0);
        assertEquals("[Self-made, Customized]", texts(main.adapter.dubFragment.tabLayout, new ArrayList<>()).toString());

        open(main, main.tvMine, 3, main.adapter.mineFragment);
        // The user name is filled in asynchronously, so the test waits until it contains the
        // signed-in user's name.
        Wait.until("user info", () -> main.adapter.mineFragment.tvUserName.getText().toString().contains(user.name));
    }

    @Test
    public void fourthAdClaimsFreeVipWithoutACrashWhetherOrNotMineWasOpened() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first dialog after setup must be the daily offer; its claim button starts an ad
        // screen.
        Dialog daily = ShadowDialog.getLatestDialog();
        assertTrue(daily instanceof GiveUpDialog);
        daily.findViewById(R.id.tv_give_up_claim).performClick();
        // Back from the third ad, the offer comes again and its claim plays the fourth.
        GiveUpDialog.freeAdCount = 3;
        // Robolectric does not run started activities, so the queued intent is handed back as a
        // cancelled result to act as the return from the ad.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_give_up_claim).performClick();
        ShadowActivity.IntentForResult claim = shadowOf(main).getNextStartedActivityForResult();
        // 1002 is the request code for the claim ad; the recreated-screen test sends the same code
        // to onActivityResult.
        assertEquals(1002, claim.requestCode);
        // The ad screen is built by hand from the claim's intent, and the test waits until it
        // finishes on its own.
        DailyFreeAdActivity ad = Robolectric.buildActivity(DailyFreeAdActivity.class, claim.intent).setup().get();
        Wait.until("the fourth ad to close", ad::isFinishing);
        Wait.until("the free-VIP claim", () -> BackendServer.records("adFree").size() == 1);

        // The same result is delivered twice, once before and once after Mine is opened, and the
        // success dialog must show both times.
        shadowOf(main).receiveResult(claim.intent, Activity.RESULT_CANCELED, null);
        assertTrue("Mine was never opened", main.successDialog.isShowing());
        main.successDialog.dismiss();
        main.tvMine.performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(main).receiveResult(claim.intent, Activity.RESULT_CANCELED, null);
        assertTrue("Mine is open", main.successDialog.isShowing());
        assertFalse("only the backend decides on VIP", AccountHelper.isVipActive());
    }

    @Test
    public void freeVipClaimBackOnARecreatedMainScreenShowsTheSuccessDialog() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Recreated (e.g. rotated) while the claim's ad was open: the result reaches a new instance.
        screen.recreate();
        MainActivity main = screen.get();
        // Called directly with the claim's request code, as the system would deliver it to the new
        // instance.
        main.onActivityResult(1002, Activity.RESULT_CANCELED, null);
        assertTrue(main.successDialog.isShowing());
    }

    @Test
    public void startUpdateCheckToastsTheLatestVersionOrOffersTheNewerDownload() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // With the seed's version, the startup check finds nothing newer and shows the up-to-date
        // toast.
        Wait.until("the up-to-date toast", () -> "You already have the latest version".equals(Toasts.latest()));

        // Raising the seeded versionCode to 2 makes the next screen's startup check find a newer
        // version.
        backend.store().seed().getJSONObject("update").put("versionCode", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.until("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof BrowserLinkDialog);
        // The dialog's done button starts an activity whose data is the download link.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_favorite_done).performClick();
        assertEquals("https://backend.example/app.apk", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /** Sends the screen to the background (all screens stopped) and back; the screen it then starts. */
    private static Intent backFromBackground(ActivityController<MainActivity> screen) {
        // Clearing the queue first means the returned intent, or null, is only what started after
        // the return to the foreground.
        shadowOf(screen.get()).clearNextStartedActivities();
        screen.pause().stop();
        // The flag can only turn true here because start reset the static count, so stopping this
        // one screen leaves no screen started.
        assertTrue(BaseActivity.isBackground);
        screen.start().resume();
        return shadowOf(screen.get()).getNextStartedActivity();
    }

    @Test
    public void comingBackFromTheBackgroundShowsTheAdWhenTheConfigAsks() {
        // setBackToForeAd(1) turns on the ad for returns from the background.
        AppConfig.getInstance().configItem.setBackToForeAd(1);
        Intent ad = backFromBackground(Robolectric.buildActivity(MainActivity.class).setup());
        assertEquals(ActiveChangePollAdActivity.class.getName(), ad.getComponent().getClassName());

        ActiveChangePollAdActivity adScreen = Robolectric.buildActivity(ActiveChangePollAdActivity.class, ad).setup().get();
        // Advancing the main looper by SplashAd.FETCH_MS lets the splash ad's fetch finish;
        // advancing by DISPLAY_MS later ends the display time, after which the screen finishes by
        // itself.
        ShadowLooper.idleMainLooper(SplashAd.FETCH_MS, TimeUnit.MILLISECONDS);
        assertNotNull("the current network's splash ad", adScreen.bdSplashAd);
        assertEquals("is shown", 1, ((ViewGroup) adScreen.findViewById(R.id.fl_ad_container)).getChildCount());
        assertFalse(adScreen.isFinishing());
        ShadowLooper.idleMainLooper(SplashAd.DISPLAY_MS, TimeUnit.MILLISECONDS);
        assertTrue("the ad closes by itself", adScreen.isFinishing());
    }

    @Test
    public void noAdOnComingBackWhenTheConfigIsOff() {
        // With the config's setting left as loaded, coming back starts nothing and the helper
        // returns null.
        assertNull(backFromBackground(Robolectric.buildActivity(MainActivity.class).setup()));
    }
}
