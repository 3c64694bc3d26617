/*
 * Abstract dialog base that passes null to LoadingDialog and declares an empty nested listener
 * interface.
 */
package app.dialog;

import android.view.View;

import app.base.LoadingDialog;

public abstract class ShareDialogBase extends LoadingDialog implements View.OnClickListener
{

    protected ShareDialogBase() {
        super(null);
    }

    public interface ShareListener {

    }

}
