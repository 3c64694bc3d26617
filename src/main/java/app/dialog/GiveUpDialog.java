/*
 * Fills dialog_give_up in onCreate with a count built from the static freeAdCount, so the number
 * shown is the value at creation time. Claim dismisses the dialog and passes the activity given at
 * construction to the listener. Give up dismisses it and reports the event id and label fixed at
 * construction. showWithEvent reports a separate, caller-chosen event when showing.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinovel.zyb.R;

import app.base.LoadingDialog;
import app.resource.ResourceUtils;
import app.util.EventReporter;

/**
 * Daily offer of free VIP for watching ads. "Claim" hands the host activity to the listener;
 * "give up" reports the event the caller named and closes.
 */
public class GiveUpDialog extends LoadingDialog implements View.OnClickListener {

    /** Ads watched towards today's free VIP (three earn it); DailyFreeAdActivity counts them. */
    public static int freeAdCount = 0;

    public interface ClaimListener {
        void onClaim(Activity activity);
    }

    /**
     * Listener and GiveUpDialogListener turn a one-method implementation into a ClaimListener:
     * their default onClaim forwards to onGiveUp or onClickTest, so the claim button reaches that
     * method.
     */
    public interface Listener extends ClaimListener {
        void onGiveUp(Activity activity);

        @Override
        default void onClaim(Activity activity) {
            onGiveUp(activity);
        }
    }

    public interface GiveUpDialogListener extends ClaimListener {
        void onClickTest(Activity activity);

        @Override
        default void onClaim(Activity activity) {
            onClickTest(activity);
        }
    }

    /**
     * The Activity itself, handed to the listener when the user claims.
     */
    private final Activity host;
    private final String giveUpEventId;
    private final String giveUpEventLabel;
    private ClaimListener listener;

    public GiveUpDialog(Activity activity, String giveUpEventId, String giveUpEventLabel) {
        super(activity);
        this.host = activity;
        this.giveUpEventId = giveUpEventId;
        this.giveUpEventLabel = giveUpEventLabel;
    }

    public void setListener(ClaimListener listener) {
        this.listener = listener;
    }

    public void showWithEvent(String eventId, String label) {
        // The event is reported after show returns, and onCreate runs during the first show.
        show();
        EventReporter.reportEvent(eventId, label);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_give_up);
        // Not cancelable, so only one of the two buttons can close the dialog.
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_give_up_count)).setText(ResourceUtils.getString(R.string.give_up_free_count, freeAdCount));
        findViewById(R.id.tv_give_up_claim).setOnClickListener(this);
        findViewById(R.id.tv_give_up).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.tv_give_up_claim) {
            if (listener != null) {
                // A null listener makes claim just close the dialog without reporting anything.
                listener.onClaim(host);
            }
        } else {
            EventReporter.reportEvent(giveUpEventId, giveUpEventLabel);
        }
    }
}
