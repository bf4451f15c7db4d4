/*
 * Click handler that passes a Split and an integer code to a Kotlin two-argument callback; mode 0
 * sends 12 and mode 1 sends 11.
 */
package unnamed;

import android.view.View;

import com.quarelor.data.Split;

import kotlin.jvm.functions.Function2;

public final class SplitActionClickListener implements View.OnClickListener {
    public final int mode;
    public final Object actionListener;
    public final Object split;

    public SplitActionClickListener(final int mode, final Object actionListener, final Object split) {
        this.mode = mode;
        this.actionListener = actionListener;
        this.split = split;
    }


    @Override
    public final void onClick(final View it) {
        // Both casts happen at click time, so a wrong type for either field fails only when the
        // view is clicked. Other modes throw NullPointerException from throw null.
        switch (mode) {
            case 0:
                ((Function2) actionListener).invoke(((Split) split), 12);
                break;
            case 1:
                ((Function2) actionListener).invoke(((Split) split), 11);
                break;
            default:
                throw null;
        }
    }
}
