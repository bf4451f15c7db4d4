/*
 * Click handler for the route screen controls. Mode 0 toggles the control panel: the icons
 * layout's visibility decides whether six controls are hidden or shown, and the lock button takes
 * the opposite state. It also adds or clears a touch-consuming listener on the buttons layout and
 * spins the settings button with a bounce. Mode 1 flips the lock button's activated state, tells
 * the map view whether to hide its controls, redraws it and shows a toast.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.ViewIds;
import app.map.overlay.ConsumeTouchListener;

import com.quarelor.R;
import com.quarelor.ui.fragment.RouteFragment;
import com.quarelor.ui.view.map.ControlsRouteMapView;

import kotlin.collections.CollectionsKt;

public final class RouteControlsClickListener implements View.OnClickListener {
    public final int mode;
    public final Object fragment;


    public RouteControlsClickListener(final int mode, final Object fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }


    @Override
    public final void onClick(final View it) {
        switch (mode) {
            case 0:
                final LinearLayout iconsLayout = (LinearLayout) ((RouteFragment) fragment).getCachedView(ViewIds.iconsLayout);
                // A missing icons layout counts as hidden, so the click then shows everything. For
                // example, VISIBLE gives visible=true, and all six controls become GONE.
                final boolean visible = iconsLayout != null && iconsLayout.getVisibility() == View.VISIBLE;

                // Unlike the other lookups, these six views are not null-checked, so each must
                // exist or setVisibility throws.
                for (final View child : CollectionsKt.listOf(new View[]{((LinearLayout) ((RouteFragment) fragment).getCachedView(ViewIds.iconsLayout)),
                        ((SeekBar) ((RouteFragment) fragment).getCachedView(ViewIds.paceSeekBar)),
                        ((RelativeLayout) ((RouteFragment) fragment).getCachedView(ViewIds.seekBarLayout)),
                        ((RouteFragment) fragment).getCachedView(ViewIds.backgroundView),
                        ((AppCompatCheckBox) ((RouteFragment) fragment).getCachedView(ViewIds.pointsCheckBox)),
                        ((RadioGroup) ((RouteFragment) fragment).getCachedView(ViewIds.colorRadioGroup))})) {
                    // All six views get the same state, taken from the icons layout alone, so they
                    // switch together even if they were out of step before.
                    child.setVisibility(visible ? View.GONE : View.VISIBLE);
                }
                // the lock button is shown exactly when the other controls are hidden
                final ImageView button = ((ImageView) ((RouteFragment) fragment).getCachedView(ViewIds.lockTrackButton));
                if (button != null)
                    button.setVisibility(visible ? View.VISIBLE : View.GONE);
                // Every branch uses the visibility read before the loop, so true here means the
                // controls have just been hidden. When the controls are shown, the buttons layout
                // gets a ConsumeTouchListener; when they are hidden, it gets none.
                if (visible) {
                    final RelativeLayout view = ((RelativeLayout) ((RouteFragment) fragment).getCachedView(ViewIds.buttonsLayout));
                    if (view != null)
                        view.setOnTouchListener(null);
                } else {
                    final RelativeLayout view = (RelativeLayout) ((RouteFragment) fragment).getCachedView(ViewIds.buttonsLayout);
                    if (view != null)
                        view.setOnTouchListener(new ConsumeTouchListener());
                }
                // rotation(360) animates to an absolute angle, so resetting to 0 first makes every
                // click play a full turn. Without the reset, a second click would start at 360 and
                // not move.
                final ImageView settingsButton = (ImageView) ((RouteFragment) fragment).getCachedView(ViewIds.settingsButton);
                if (settingsButton != null)
                    settingsButton.setRotation(0.0f);

                final ImageView settingsButton2 = (ImageView) ((RouteFragment) fragment).getCachedView(ViewIds.settingsButton);
                if (settingsButton2 != null) {
                    final ViewPropertyAnimator animate = settingsButton2.animate();
                    if (animate != null) {
                        final ViewPropertyAnimator rotation = animate.rotation(360.0f);
                        if (rotation != null) {
                            // The turn lasts 1000 ms, and the bounce interpolator overshoots and
                            // settles at the end.
                            final ViewPropertyAnimator duration = rotation.setDuration(1000L);
                            if (duration != null)
                                duration.setInterpolator(new BounceInterpolator());
                        }
                    }
                }
                break;

            case 1:
                // The clicked view's activated state serves as the lock flag. It is flipped first,
                // then read again for the map view and the toast, so both see the new state.
                it.setActivated(!it.isActivated());
                ControlsRouteMapView subsampling = (ControlsRouteMapView) ((RouteFragment) fragment).getCachedView(ViewIds.subSamplingView);
                if (subsampling != null) {
                    subsampling.setHidingControls(it.isActivated());
                    // invalidate makes the map view redraw, so the new hiding setting shows at
                    // once.
                    subsampling.invalidate();
                }
                Toast.makeText(((RouteFragment) fragment).getContext(), it.isActivated() ? R.string.track_fixed : R.string.can_move_track, Toast.LENGTH_LONG).show();
                break;
            default:
                // Modes other than 0 and 1 throw NullPointerException.
                throw null;
        }
    }
}
