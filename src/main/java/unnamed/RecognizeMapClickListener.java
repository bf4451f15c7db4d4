/*
 * Click handler for the map recognition screen. Mode 0 starts recognition on the fragment. Mode 1
 * cancels: it sets CircleDetector's static cancelled flag, hides the seek bar layout and the
 * circle view, and resets the fragment's controls with an empty list and null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import app.CircleDetector;
import app.ViewIds;

import com.quarelor.ui.fragment.RecognizeMapFragment;
import com.quarelor.ui.view.ScalableCircleView;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class RecognizeMapClickListener implements View.OnClickListener {

    public final Object fragment;
    public final int mode;

    public RecognizeMapClickListener(final int mode, final Object that) {
        super();
        this.mode = mode;
        fragment = that;
    }

    /**
     * <p>Called when a view has been clicked.</p>
     *
     * @param v The view that was clicked.
     */
    @Override
    public final void onClick(final View v) {
        switch (mode) {
            case 0:
                RecognizeMapFragment.startRecognition(((RecognizeMapFragment) fragment));
                break;
            case 1:
                // cancelled is a static field, so setting it affects every user of CircleDetector,
                // not only this fragment.
                CircleDetector.cancelled = true;
                for (final View view : CollectionsKt.listOf(new View[]{((FrameLayout) ((RecognizeMapFragment) fragment).getCachedView(ViewIds.seekBarLayout)), ((ScalableCircleView) ((RecognizeMapFragment) fragment).getCachedView(ViewIds.circleView))})) {
                    // getCachedView can return null, and each missing view is skipped instead of
                    // failing the loop.
                    if (view != null) view.setVisibility(View.GONE);
                }
                Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
                ((RecognizeMapFragment) fragment).setupControls(new ArrayList<>(), null);
                break;
            default:
                // Modes other than 0 and 1 throw NullPointerException.
                throw null;
        }
    }
}
