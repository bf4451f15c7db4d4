/*
 * Prepares the screen for placing circles on a map image, on the layout fragment_recognize_map,
 * with the same notifier flow as the other fragments: onCreate registers, onCreateView stores
 * rootView, and onViewCreated triggers onViewChanged. onViewChanged shows the map file from the
 * view model's path and restores the saved circle scale. It then attaches the seek bar, tap, touch
 * and click handlers and starts a background thread that loads the same map as a bitmap. Finally
 * it picks one of three starting states: existing control points, the circle tutorial dialog, or
 * the hints.
 */
package com.quarelor.ui.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.quarelor.ui.view.ScalableCircleView;
import com.quarelor.ui.view.map.CirclesMapView;

import app.ViewIds;
import app.map.overlay.BitmapLoadRunnable;
import app.map.overlay.CircleSizeSeekListener;
import app.map.overlay.CircleTutorialPrefSetter;
import app.core.map.overlay.HintClickListener;
import app.map.overlay.ShowHintsAction;
import app.map.overlay.RecognizeMapTouchListener;
import app.map.overlay.RecognizeTapListener;

import com.quarelor.util.Utils;

import java.io.File;
import java.util.ArrayList;

import unnamed.RecognizeMapClickListener;

import kotlin.jvm.internal.Intrinsics;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecognizeMapFragment_ extends RecognizeMapFragment implements HasViews, OnViewChangedListener {

    public final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    public View rootView;
    /**
     * Returns null when no view exists, before onCreateView or after onDestroyView.
     */
    @Override public <T extends View> T internalFindViewById(int id) { return (T) (rootView == null ? null : rootView.findViewById(id)); }

    @Override
    public void onCreate(Bundle bundle) {
        // Makes this fragment's notifier current while the superclass is created, then restores the previous one.
        OnViewChangedNotifier notifier = this.viewChangedNotifier;
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        // Registers with the notifier made current just above, so onViewChanged runs when
        // onViewCreated fires it.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v == null) {
            // Inflated only when the superclass gives no view; false because the container adds
            // the view itself.
            v = inflater.inflate(com.quarelor.R.layout.fragment_recognize_map, container, false);
        }
        this.rootView = v;
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lookups return null from here until a new view is created.
        this.rootView = null;
    }

    @Override
    public void onViewChanged(HasViews owner) {
        TextView textView = (TextView) getCachedView(ViewIds.toolbarText);
        if (textView != null) {
            textView.setText(com.quarelor.R.string.finding_cp);
        }
        // -1.0f marks that no scale has been saved; any other stored value is applied to both the
        // circle view and the seek bar.
        float lastScale = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getContext()).getFloat("KEY_LAST_SCALE", -1.0f);
        if (lastScale != -1.0f) {
            ScalableCircleView scalableCircleView = (ScalableCircleView) getCachedView(ViewIds.circleView);
            if (scalableCircleView != null) {
                scalableCircleView.setLastScale(lastScale);
            }
            SeekBar seekBar = (SeekBar) getCachedView(ViewIds.seekBar);
            if (seekBar != null) {
                // The seek bar position is the scale times 50, cast down to an int: a scale of 1.5
                // gives 75, and 0.99 gives 49 because 49.5 is truncated.
                seekBar.setProgress((int) (lastScale * 50));
            }
        }
        CirclesMapView circlesMapView = (CirclesMapView) getCachedView(ViewIds.subSamplingView);
        if (circlesMapView != null) {
            circlesMapView.setImage(ImageSource.uri(Uri.fromFile(new File(getViewModel().getMapPath()))));
        }
        SeekBar seekBar2 = (SeekBar) getCachedView(ViewIds.seekBar);
        if (seekBar2 != null) {
            seekBar2.setOnSeekBarChangeListener(new CircleSizeSeekListener(this));
        }
        TextView textView2 = (TextView) getCachedView(ViewIds.continueButton);
        if (textView2 != null) {
            textView2.setOnClickListener(new RecognizeMapClickListener(0, this));
        }
        // Taps are recognized by this GestureDetector, which the touch listener receives together
        // with the fragment.
        GestureDetector gestureDetector = new GestureDetector(getContext(), new RecognizeTapListener(this));
        CirclesMapView circlesMapView2 = (CirclesMapView) getCachedView(ViewIds.subSamplingView);
        if (circlesMapView2 != null) {
            circlesMapView2.setOnTouchListener(new RecognizeMapTouchListener(this, gestureDetector));
        }
        RelativeLayout relativeLayout = (RelativeLayout) getCachedView(ViewIds.hintLayout);
        if (relativeLayout != null) {
            relativeLayout.setOnClickListener(new HintClickListener(this));
        }
        // The map is loaded on a new thread so the UI thread is not blocked; a new thread is
        // started each time the view is built.
        new Thread(new BitmapLoadRunnable(this, getViewModel().getMapPath())).start();
        TextView textView3 = (TextView) getCachedView(ViewIds.manualButton);
        if (textView3 != null) {
            textView3.setOnClickListener(new RecognizeMapClickListener(1, this));
        }
        // With control points already in the view model, the circle sizing tools are hidden and
        // setupControls is called with an empty list and null, instead of showing the tutorial or
        // hints.
        if (!getViewModel().getControlPoints().isEmpty()) {
            for (View view : kotlin.collections.CollectionsKt.listOf(new View[]{(FrameLayout) getCachedView(ViewIds.seekBarLayout),
                    (ScalableCircleView) getCachedView(ViewIds.circleView)})) {
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
            Intrinsics.checkNotNullExpressionValue(Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565), "Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565)");
            setupControls(new ArrayList<>(), null);
        } else if (androidx.preference.PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("KEY_CIRCLE_TUTORIAL", true)) {
            Utils.showDialog(getContext(), com.quarelor.R.string.circle_tutorial, new CircleTutorialPrefSetter(this), true, null, null, true, com.quarelor.R.drawable.circle_example, new ShowHintsAction(this));
        } else {
            showHints();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged after the superclass has finished its own view setup.
        this.viewChangedNotifier.notifyViewChanged(this);
    }
}
