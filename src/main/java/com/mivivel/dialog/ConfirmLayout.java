package com.mivivel.dialog;

/** Holds the listener type of the two-button confirm dialog. */
public class ConfirmLayout {

    public interface OnConfirmListener {
        void onClickDone();

        void onClickCancel();
    }
}
