/*
 * Click handler for an AlertDialog's two buttons: it dismisses the dialog, then passes the
 * matching Dialog button constant to a Kotlin one-argument callback.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.functions.Function1;

public final class DialogButtonListener implements View.OnClickListener {
    public final int mode;
    public final Object dialog;
    public final Object callback;

    public DialogButtonListener(final int mode, final Object dialog, final Object callback) {
        this.mode = mode;
        this.dialog = dialog;
        this.callback = callback;
    }


    @Override
    public final void onClick(final View it) {
        // Mode 0 reports BUTTON_POSITIVE and mode 1 reports BUTTON_NEGATIVE. Other modes throw
        // NullPointerException from throw null.
        switch (mode) {
            case 0:
                ((AlertDialog) dialog).dismiss();
                ((Function1) callback).invoke(Dialog.BUTTON_POSITIVE);
                break;
            case 1:
                ((AlertDialog) dialog).dismiss();
                ((Function1) callback).invoke(Dialog.BUTTON_NEGATIVE);
                break;
            default:
                throw null;
        }
    }
}
