/*
 * Opens the report screen from the feed's second row and submits reports. The first test checks
 * that a report under ten characters is refused with a dialog and nothing is sent, and that a
 * longer one reaches the backend with the voice's id. The second test stops the backend before
 * submitting and checks the error toast and the dismissed loading dialog.
 */
package social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.brinovel.zyb.R;
import com.mivivel.business.selrobex.SelroBexFragment;
import com.mivivel.business.selrobex.SelroBexReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.ConfirmDialog2;
import app.dialog.ReportSuccessDialog;
import backend.SocialRoutes;
import testing.Toasts;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class SelroBexReportTest extends SocialTestBase {

    @Test
    public void shortReportIsRefusedAndAFullOneIsSent() {
        SelroBexFragment feed = openFeed();
        feed.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_report).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SelroBexReportActivity activity = Robolectric.buildActivity(SelroBexReportActivity.class, intent).setup().get();
        EditText input = activity.findViewById(R.id.et_report_content);

        // "too short" is 9 characters, under the 10 the refusal message asks for, so no complaint
        // is recorded.
        input.setText("too short");
        activity.findViewById(R.id.tv_submit).performClick();
        ConfirmDialog2 tip = (ConfirmDialog2) ShadowDialog.getLatestDialog();
        assertEquals("举报内容需要10个字以上，请详细内容", ((android.widget.TextView) tip.findViewById(R.id.tv_confirm_message)).getText().toString());
        assertEquals(0, SocialRoutes.complaints().size());

        // At 25 characters this passes the length check, and the complaint is stored against voice
        // 102, the voice in row 1.
        input.setText("This voice insults people");
        activity.findViewById(R.id.tv_submit).performClick();
        Wait.until("success dialog", () -> ShadowDialog.getLatestDialog() instanceof ReportSuccessDialog);
        assertEquals("This voice insults people", SocialRoutes.complaints().get(0).getString("content"));
        assertEquals(102, SocialRoutes.complaints().get(0).getIntValue("voiceId"));
    }

    @Test
    public void aReportThatCannotBeSentClosesTheSpinnerAndSaysSo() {
        SelroBexFragment feed = openFeed();
        feed.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_report).performClick();
        SelroBexReportActivity activity = Robolectric.buildActivity(SelroBexReportActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The backend is stopped after the screen is set up, so only the submit request fails.
        backend.stop();
        ((EditText) activity.findViewById(R.id.et_report_content)).setText("This voice insults people");
        activity.findViewById(R.id.tv_submit).performClick();
        Wait.until("error shown", () -> "Something went wrong, please try again".equals(Toasts.latest()));
        assertFalse(activity.loadingDialog.isShowing());
    }
}
