/*
 * Robolectric tests that drive the app's dialogs through their views. Most build a dialog on a
 * plain AppCompatActivity host; two reach it through the splash screen or the mine tab. The tests
 * click buttons and check texts, listener calls, toasts and stored preferences. setUp starts a
 * BackendServer for each test and tearDown stops it. idle runs pending main-looper tasks so that
 * posted work, such as showing a toast, has happened before the asserts.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brinovel.zyb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.tutorial.ui.TutorialDialog;
import com.mivivel.business.mine.MineFragment;
import com.mivivel.business.splash.SplashActivity;
import org.robolectric.shadows.ShadowDialog;
import app.util.PrefsStore;
import backend.BackendServer;
import payment.option.PaymentOption;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private BackendServer backend;
    private Activity host;

    @Before
    public void setUp() {
        backend = BackendServer.start();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Reads a TextView's text by id within the dialog; it throws if the id is not in the dialog's
     * layout.
     */
    private static String text(android.app.Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void payDialogWithNoWayToPayAsksToChooseOne() {
        PayDialog dialog = new PayDialog(host, "18");
        AtomicReference<PaymentOption> paid = new AtomicReference<>();
        dialog.setOnPayListener(new PayDialog.PayListener() {
            public void onClose() {
            }

            public void onPay(PaymentOption option) {
                paid.set(option);
            }
        });
        // Removing every payment option before show forces the path where nothing is chosen.
        dialog.items.clear();
        dialog.show();
        dialog.findViewById(R.id.tv_pay).performClick();
        idle();
        // The toast uses a custom view, and its text sits in tv_toast_text.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_text);
        assertEquals("Choose a way to pay", toast.getText().toString());
        // A null value means onPay was never called.
        assertNull(paid.get());
    }

    @Test
    public void payDialogPaysWithTheChosenWeChat() {
        PayDialog dialog = new PayDialog(host, "18");
        AtomicReference<PaymentOption> paid = new AtomicReference<>();
        dialog.setOnPayListener(new PayDialog.PayListener() {
            public void onClose() {
            }

            public void onPay(PaymentOption option) {
                paid.set(option);
            }
        });
        dialog.show();
        idle();
        // The price "18" passed to the constructor is shown with a currency sign in front.
        assertEquals("\uffe518", text(dialog, R.id.tv_price));
        // Arguments are view null, position 1 and id 1, which selects the second row. The asserts
        // then expect type 0 with the WeChat label.
        dialog.payList.performItemClick(null, 1, 1);
        dialog.findViewById(R.id.tv_pay).performClick();
        assertEquals(0, paid.get().getType());
        assertEquals(host.getString(R.string.payment_wx), paid.get().getLabel());
    }

    @Test
    public void confirmDialog2ShowsItsTextsAndReturnsThePosition() {
        ConfirmDialog2 dialog = new ConfirmDialog2(host, 7);
        // These fields are set directly before show, and the asserts below expect to find them in
        // the dialog's views.
        dialog.showCancel = true;
        dialog.contentText = "Delete this line?";
        dialog.confirmText = "Yes";
        AtomicInteger confirmed = new AtomicInteger(-1);
        dialog.setListener(new ConfirmDialog2.ConfirmListener() {
            public void onConfirm(int position) {
                confirmed.set(position);
            }

            public void onCancel() {
            }
        });
        dialog.show();
        assertEquals("Delete this line?", text(dialog, R.id.tv_confirm_message));
        assertEquals("Yes", text(dialog, R.id.tv_confirm_ok));
        assertTrue(dialog.findViewById(R.id.tv_confirm_cancel).isShown());
        dialog.findViewById(R.id.tv_confirm_ok).performClick();
        // The 7 passed to the constructor comes back as the position.
        assertEquals(7, confirmed.get());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void giveUpDialogShowsTheAdCountAndHandsTheHostToClaim() {
        // This static count is set before construction, and the label is expected to show it as "2
        // of 3".
        GiveUpDialog.freeAdCount = 2;
        GiveUpDialog dialog = new GiveUpDialog(host, "2010010", "give up");
        AtomicReference<Activity> claimed = new AtomicReference<>();
        dialog.setListener(new GiveUpDialog.Listener() {
            public void onGiveUp(Activity activity) {
                claimed.set(activity);
            }
        });
        dialog.show();
        assertEquals("Ads watched today: 2 of 3", text(dialog, R.id.tv_give_up_count));
        dialog.findViewById(R.id.tv_give_up_claim).performClick();
        // The listener receives the host activity itself, not a copy or another context.
        assertSame(host, claimed.get());
    }

    @Test
    public void sendConfirmStoresDoNotRemindAndConfirms() {
        SendConfirmDialog dialog = new SendConfirmDialog(host, true, "com.tencent.mm", "/sdcard/fav/hello.mp3");
        AtomicInteger sent = new AtomicInteger();
        dialog.show();
        // The listener is set after show and still receives the later click.
        dialog.setOnClickListener(sent::incrementAndGet);
        // Only the file name is shown, without the directories of the path.
        assertEquals("hello.mp3", text(dialog, R.id.tv_send_file));
        ((CheckBox) dialog.findViewById(R.id.cb_no_longer_notice)).setChecked(true);
        dialog.findViewById(R.id.tv_send_confirm).performClick();
        assertEquals(1, sent.get());
        // Ticking the box before confirming stores the flag in PrefsStore.
        assertTrue(PrefsStore.isNoLongerNotice());
    }

    @Test
    public void tutorialPagesThroughAndReportsClosing() {
        TutorialDialog dialog = new TutorialDialog(host);
        AtomicInteger closed = new AtomicInteger();
        dialog.setListener(closed::incrementAndGet);
        dialog.show();
        // There are three pages. Two Next clicks reach the last page, where the button reads "Got
        // it". Only a third click reports closing.
        assertEquals("1/3", text(dialog, R.id.tv_tutorial_page));
        dialog.findViewById(R.id.tv_tutorial_next).performClick();
        dialog.findViewById(R.id.tv_tutorial_next).performClick();
        assertEquals("Got it", text(dialog, R.id.tv_tutorial_next));
        assertEquals(0, closed.get());
        dialog.findViewById(R.id.tv_tutorial_next).performClick();
        assertEquals(1, closed.get());
    }

    @Test
    public void agreeingOnTheSplashStoresConsentAndGoesOn() {
        // setup runs the splash through create and resume, and by then the splash has shown its
        // agreement dialog.
        Robolectric.buildActivity(SplashActivity.class).setup();
        android.app.Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof AgreementDialog);
        consent.findViewById(R.id.tv_agreement_done).performClick();
        assertTrue(PrefsStore.isAgreed());
        assertTrue("the splash's listener opens the tutorial", ShadowDialog.getLatestDialog() instanceof TutorialDialog);
    }

    @Test
    public void delayChosenFromTheMineTabIsStored() {
        MineFragment mine = new MineFragment();
        ((AppCompatActivity) host).getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        // The second row of the first list opens the delay picker.
        mine.lvMineOne.performItemClick(null, 1, 1);
        android.app.Dialog delay = ShadowDialog.getLatestDialog();
        assertTrue(delay instanceof DelayDurationDialog);
        delay.findViewById(R.id.tv_delay_duration_5).performClick();
        assertEquals(5, PrefsStore.getPlayDelayDuration());
        // The static adapter's row description is rebuilt with the chosen 5.
        assertEquals(host.getString(R.string.float_view_delay_duration, 5), MineFragment.adapterOne.getItem(1).description);
        assertTrue(!delay.isShowing());
    }

    @Test
    public void adjustmentNameOverTheLimitIsCutWhenTheDialogOpens() {
        AdjustmentNameDialog dialog = new AdjustmentNameDialog(host, "Original100");
        dialog.show();
        // "Original100" has 11 characters; opening the dialog cuts it to the first 10.
        assertEquals("Original10", dialog.inputView.getText().toString());
    }

    @Test
    public void pastedSaveNameWithSpacesOverTheLimitIsCut() {
        SaveNameDialog dialog = new SaveNameDialog(host, "Name", "Cancel", "Save", 20, R.string.savename_limit_count);
        dialog.show();
        // The field starts empty. The 28-character text loses its 5 spaces, leaving 23 characters,
        // which the limit of 20 cuts to "Myverylongvoicenameh".
        dialog.inputView.getText().append("My very long voice name here");
        assertEquals("Myverylongvoicenameh", dialog.inputView.getText().toString());
    }
}
