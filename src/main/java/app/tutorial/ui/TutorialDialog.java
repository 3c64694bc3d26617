/*
 * Shows a dialog of three string-resource pages and keeps the shown index in page. onCreate must
 * set the layout before showPage(0), since showPage looks up its text views in that layout. The
 * next button moves forward one page at a time, and on the last page its label becomes the done
 * text. On the last page next, or the close icon on any page, dismisses the dialog and then calls
 * the listener if one is set.
 */
package app.tutorial.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinovel.zyb.R;

import app.base.LoadingDialog;

/** How to use the voice changer, page by page; closing it calls the listener. */
public class TutorialDialog extends LoadingDialog implements View.OnClickListener {

    public interface DismissListener {
        void onClosed();
    }

    private static final int[] PAGES = {R.string.tutorial_step_1, R.string.tutorial_step_2, R.string.tutorial_step_3};
    private DismissListener listener;
    private int page;

    public TutorialDialog(Activity activity) {
        super(activity);
    }

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_tutorial);
        // The back key and taps outside don't close the dialog, so a user can only leave through
        // onClick's close path, which also notifies the listener.
        setCancelable(false);
        findViewById(R.id.tv_tutorial_next).setOnClickListener(this);
        findViewById(R.id.iv_tutorial_close).setOnClickListener(this);
        showPage(0);
    }

    private void showPage(int index) {
        page = index;
        ((TextView) findViewById(R.id.tv_tutorial_content)).setText(PAGES[index]);
        ((TextView) findViewById(R.id.tv_tutorial_page)).setText((index + 1) + "/" + PAGES.length);
        ((TextView) findViewById(R.id.tv_tutorial_next)).setText(index == PAGES.length - 1 ? R.string.tutorial_done : R.string.tutorial_next);
    }

    @Override
    public void onClick(View v) {
        // With three pages, next on page 0 or 1 advances. On page 2 it falls through and closes,
        // the same as the close icon.
        if (v.getId() == R.id.tv_tutorial_next && page < PAGES.length - 1) {
            showPage(page + 1);
            return;
        }
        dismiss();
        if (listener != null) {
            listener.onClosed();
        }
    }
}
