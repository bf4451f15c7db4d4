/*
 * Builds the route screen on the layout fragment_route. The map image from the route view model's
 * path is drawn with the recorded track, its splits and copies of its control points, and the
 * surrounding controls change how the route is shown. Setup runs in onViewChanged, which
 * onViewCreated fires through the notifier registered in onCreate; it returns to the previous
 * screen at once when there are no track points. Otherwise it restores seek bar and checkbox
 * values from the default preferences and shares one time offset between four stepper buttons and
 * a split summary action. It also hides the heart rate and elevation color options when the track
 * has no data for them.
 */
package com.quarelor.ui.fragment;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.quarelor.data.Control;
import com.quarelor.data.Split;
import com.quarelor.ui.view.map.ControlsRouteMapView;

import app.ViewIds;
import app.gpx.TrackPoint;
import app.map.overlay.ExportClickListener;
import app.map.overlay.RemoveDeleteButtonsReference;
import app.map.overlay.RouteBorderSeekListener;
import app.map.overlay.RouteIconClickListener;
import app.map.overlay.RouteOpacitySeekListener;
import app.map.overlay.RouteColorRadioListener;
import app.map.overlay.RouteScaleSeekListener;
import app.map.overlay.RouteWidthSeekListener;
import app.map.overlay.ShowDataReference;
import app.map.overlay.ShowDeletePinReference;
import app.map.overlay.ShowDeleteTutorialReference;
import app.map.overlay.PointsCheckListener;
import app.map.overlay.UpdateSplitSummaryAction;
import app.sync.training.TrainingSession;

import com.quarelor.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import androidx.navigation.fragment.NavHostFragment;

import unnamed.CounterAdjustAction;
import unnamed.RouteControlsClickListener;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RouteFragment_ extends RouteFragment implements HasViews, OnViewChangedListener {

    public final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    public View rootView;
    /**
     * Returns null when no view exists; the unchecked cast means a wrong requested type fails only
     * where the result is used.
     */
    @Override public <T extends View> T internalFindViewById(int id) { return (T) (rootView == null ? null : rootView.findViewById(id)); }

    @Override
    public void onCreate(Bundle bundle) {
        // Makes this fragment's notifier current while the superclass is created, then restores the previous one.
        OnViewChangedNotifier notifier = this.viewChangedNotifier;
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        // Registers with this fragment's own notifier, which is current while the superclass
        // onCreate runs.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(bundle);
        // Puts back whichever notifier was current before.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v == null) {
            // Used only when the superclass returns no view.
            v = inflater.inflate(com.quarelor.R.layout.fragment_route, container, false);
        }
        this.rootView = v;
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view; lookups return null until the next view is built.
        this.rootView = null;
    }

    @Override
    public void onViewChanged(HasViews owner) {
        ControlsRouteMapView controlsRouteMapView = (ControlsRouteMapView) getCachedView(ViewIds.subSamplingView);
        if (controlsRouteMapView != null) {
            controlsRouteMapView.setImage(ImageSource.uri(Uri.fromFile(new File(getRouteViewModel().getMapPath()))));
        }
        // Reads only the image dimensions.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile allocates no pixels and returns null; only
        // outWidth and outHeight are filled, and setTrack receives them below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(getRouteViewModel().getMapPath(), options);
        // With no track points there is nothing to draw, so the screen navigates up and skips all
        // the remaining setup.
        if (getRouteViewModel().getTrackPoints().isEmpty()) {
            NavHostFragment.findNavController(this).navigateUp();
            return;
        }
        ControlsRouteMapView controlsRouteMapView2 = (ControlsRouteMapView) getCachedView(ViewIds.subSamplingView);
        if (controlsRouteMapView2 != null) {
            List<Control> controls = new ArrayList<>();
            // Each control is passed through new Control(control) into a new list, so the view
            // receives a list separate from the view model's.
            for (Control control : getRouteViewModel().getControlPoints()) {
                controls.add(new Control(control));
            }
            controlsRouteMapView2.setTrack(getRouteViewModel().getTrackPoints(), getRouteViewModel().getRouteSplits(), controls, options.outWidth, options.outHeight);
        }
        // The right toolbar button is reused here as a save button that starts the export.
        ImageView imageView = (ImageView) getCachedView(ViewIds.rightButton);
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }
        ImageView imageView2 = (ImageView) getCachedView(ViewIds.rightButton);
        if (imageView2 != null) {
            imageView2.setImageResource(com.quarelor.R.drawable.ic_save_24px);
        }
        ImageView imageView3 = (ImageView) getCachedView(ViewIds.rightButton);
        if (imageView3 != null) {
            imageView3.setOnClickListener(new ExportClickListener(this));
        }
        ImageView imageView4 = (ImageView) getCachedView(ViewIds.settingsButton);
        if (imageView4 != null) {
            // One click listener class serves both buttons, with 0 for settings and 1 for the
            // track lock.
            imageView4.setOnClickListener(new RouteControlsClickListener(0, this));
        }
        ImageView imageView5 = (ImageView) getCachedView(ViewIds.lockTrackButton);
        if (imageView5 != null) {
            imageView5.setOnClickListener(new RouteControlsClickListener(1, this));
        }
        // icons holds all four option icons, tintedIcons the three without the border frame, and
        // borderImages the two border images; every icon's listener gets all three lists and the
        // offset flag.
        List<View> icons = kotlin.collections.CollectionsKt.listOf(new View[]{(FrameLayout) getCachedView(ViewIds.borderIcon), (ImageView) getCachedView(ViewIds.widthIcon),
                (ImageView) getCachedView(ViewIds.alphaIcon), (ImageView) getCachedView(ViewIds.offsetIcon)});
        List<ImageView> tintedIcons = kotlin.collections.CollectionsKt.listOf(new ImageView[]{(ImageView) getCachedView(ViewIds.widthIcon), (ImageView) getCachedView(ViewIds.alphaIcon),
                (ImageView) getCachedView(ViewIds.offsetIcon)});
        List<ImageView> borderImages = kotlin.collections.CollectionsKt.listOf(new ImageView[]{(ImageView) getCachedView(ViewIds.leftBorderImage),
                (ImageView) getCachedView(ViewIds.rightBorderImage)});
        boolean offsetAvailable = getRouteViewModel().isOffsetAvailable();
        // Without an offset, the offset layout is hidden; the same flag also goes to every icon
        // listener.
        if (!offsetAvailable) {
            FrameLayout frameLayout = (FrameLayout) getCachedView(ViewIds.offsetLayout);
            if (frameLayout != null) {
                frameLayout.setVisibility(View.GONE);
            }
        }
        for (View view : icons) {
            view.setOnClickListener(new RouteIconClickListener(this, icons, tintedIcons, borderImages, offsetAvailable));
        }
        ((ImageView) getCachedView(ViewIds.widthIcon)).performClick();
        // Seek bar listeners are attached before the saved values below are restored, so the
        // restoring setProgress calls also reach them.
        SeekBar seekBar = (SeekBar) getCachedView(ViewIds.paceSeekBar);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new RouteScaleSeekListener(this));
        }
        SeekBar seekBar2 = (SeekBar) getCachedView(ViewIds.widthSeekBar);
        if (seekBar2 != null) {
            seekBar2.setOnSeekBarChangeListener(new RouteWidthSeekListener(this));
        }
        SeekBar seekBar3 = (SeekBar) getCachedView(ViewIds.borderSeekBar);
        if (seekBar3 != null) {
            seekBar3.setOnSeekBarChangeListener(new RouteBorderSeekListener(this));
        }
        SeekBar seekBar4 = (SeekBar) getCachedView(ViewIds.opacitySeekBar);
        if (seekBar4 != null) {
            seekBar4.setOnSeekBarChangeListener(new RouteOpacitySeekListener(this));
        }
        SharedPreferences preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getContext());
        // Only stored values are applied, since each read is guarded by contains; the default of
        // 50 is never used, and a missing key leaves the layout's initial progress.
        if (preferences.contains("KEY_BORDER")) {
            SeekBar seekBar5 = (SeekBar) getCachedView(ViewIds.borderSeekBar);
            if (seekBar5 != null) {
                seekBar5.setProgress(preferences.getInt("KEY_BORDER", 50));
            }
        }
        if (preferences.contains("KEY_WIDTH")) {
            SeekBar seekBar6 = (SeekBar) getCachedView(ViewIds.widthSeekBar);
            if (seekBar6 != null) {
                seekBar6.setProgress(preferences.getInt("KEY_WIDTH", 50));
            }
        }
        if (preferences.contains("KEY_OPACITY")) {
            SeekBar seekBar7 = (SeekBar) getCachedView(ViewIds.opacitySeekBar);
            if (seekBar7 != null) {
                seekBar7.setProgress(preferences.getInt("KEY_OPACITY", 50));
            }
        }
        // One mutable holder is shared by the four stepper actions and the summary action, so a
        // change made by any button is seen by all of them.
        kotlin.jvm.internal.Ref.IntRef offset = new kotlin.jvm.internal.Ref.IntRef();
        Split firstSplit = (Split) kotlin.collections.CollectionsKt.getOrNull(getRouteViewModel().getSplits(false), 0);
        // Starts as the negative start time of the first split from getSplits(false): a start time
        // of 30 gives -30, and no splits gives 0.
        offset.element = -(firstSplit != null ? firstSplit.getStartTime() : 0);
        UpdateSplitSummaryAction updateSplitSummaryAction = new UpdateSplitSummaryAction(this, offset);
        TextView textView = (TextView) getCachedView(ViewIds.plusMinutesButton);
        if (textView != null) {
            // Each stepper gets the same action class with its own index, 0 to 3, plus the shared
            // offset and the summary action.
            Utils.bindStepper(textView, new CounterAdjustAction(0, offset, updateSplitSummaryAction));
        }
        TextView textView2 = (TextView) getCachedView(ViewIds.minusMinutesButton);
        if (textView2 != null) {
            Utils.bindStepper(textView2, new CounterAdjustAction(1, offset, updateSplitSummaryAction));
        }
        TextView textView3 = (TextView) getCachedView(ViewIds.plusSecondsButton);
        if (textView3 != null) {
            Utils.bindStepper(textView3, new CounterAdjustAction(2, offset, updateSplitSummaryAction));
        }
        TextView textView4 = (TextView) getCachedView(ViewIds.minusSecondsButton);
        if (textView4 != null) {
            Utils.bindStepper(textView4, new CounterAdjustAction(3, offset, updateSplitSummaryAction));
        }
        // The summary is refreshed at setup only when the starting offset is nonzero, so a first
        // split at time 0, or no splits at all, skips it.
        if (offset.element != 0) {
            updateSplitSummaryAction.updateSplitSummary();
        }
        AppCompatCheckBox appCompatCheckBox = (AppCompatCheckBox) getCachedView(ViewIds.pointsCheckBox);
        if (appCompatCheckBox != null) {
            // The listener is attached before setChecked below, so restoring a checked state also
            // notifies it; restoring false onto an already unchecked box causes no callback.
            appCompatCheckBox.setOnCheckedChangeListener(new PointsCheckListener(this));
        }
        // KEY_POINTS defaults to false when nothing is stored.
        boolean pointsChecked = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("KEY_POINTS", false);
        AppCompatCheckBox appCompatCheckBox2 = (AppCompatCheckBox) getCachedView(ViewIds.pointsCheckBox);
        if (appCompatCheckBox2 != null) {
            appCompatCheckBox2.setChecked(pointsChecked);
        }
        List<Split> splits = getRouteViewModel().getSplits(false);
        boolean hasNonManualSplit = false;
        // Looks for any split that is not manual and stops at the first one; an empty list leaves
        // the flag false.
        if (!splits.isEmpty()) {
            Iterator<Split> it = splits.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                if (!it.next().isManual()) {
                    hasNonManualSplit = true;
                    break;
                }
            }
        }
        // With such a split, the map shows splits unless points are checked and is redrawn; with
        // only manual splits, or none, the points checkbox is hidden instead.
        if (hasNonManualSplit) {
            ControlsRouteMapView controlsRouteMapView3 = (ControlsRouteMapView) getCachedView(ViewIds.subSamplingView);
            if (controlsRouteMapView3 != null) {
                controlsRouteMapView3.setShowSplits(!pointsChecked);
                controlsRouteMapView3.invalidate();
            }
        } else {
            AppCompatCheckBox appCompatCheckBox3 = (AppCompatCheckBox) getCachedView(ViewIds.pointsCheckBox);
            if (appCompatCheckBox3 != null) {
                appCompatCheckBox3.setVisibility(View.GONE);
            }
        }
        ControlsRouteMapView controlsRouteMapView4 = (ControlsRouteMapView) getCachedView(ViewIds.subSamplingView);
        if (controlsRouteMapView4 != null) {
            // Attaches four callbacks to the map view, each wrapping this fragment: long press on
            // a control, removal of delete buttons, first control added, and a tap on the route.
            controlsRouteMapView4.setOnControlLongPress(new ShowDeletePinReference(this));
            controlsRouteMapView4.setRemoveDeleteButtons(new RemoveDeleteButtonsReference(this));
            controlsRouteMapView4.setOnFirstControlAdded(new ShowDeleteTutorialReference(this));
            controlsRouteMapView4.setOnRouteTap(new ShowDataReference(this));
        }
        // Color options are hidden when no track point carries the matching data.
        boolean noElevation = true;
        boolean noHeartRate = true;
        // Each flag stays true only while every point so far has zero for that value, and stays
        // false after the first nonzero one: heart rates 0, 0, 120 end as false. The track list
        // was already checked as non-empty above.
        for (TrackPoint trackPoint : getRouteViewModel().getTrackPoints()) {
            noHeartRate = noHeartRate ? trackPoint.getHr() == 0 : false;
        }
        for (TrackPoint trackPoint2 : getRouteViewModel().getTrackPoints()) {
            noElevation = noElevation ? trackPoint2.getElevation() == 0 : false;
        }
        if (noHeartRate) {
            RadioButton radioButton = (RadioButton) getCachedView(ViewIds.heartRateRadioButton);
            if (radioButton != null) {
                radioButton.setVisibility(View.GONE);
            }
        }
        if (noElevation) {
            RadioButton radioButton2 = (RadioButton) getCachedView(ViewIds.elevationRadioButton);
            if (radioButton2 != null) {
                radioButton2.setVisibility(View.GONE);
            }
        }
        // The whole group is hidden only when neither option is left to show.
        if (noElevation && noHeartRate) {
            RadioGroup radioGroup = (RadioGroup) getCachedView(ViewIds.colorRadioGroup);
            if (radioGroup != null) {
                radioGroup.setVisibility(View.GONE);
            }
        }
        RadioGroup radioGroup2 = (RadioGroup) getCachedView(ViewIds.colorRadioGroup);
        if (radioGroup2 != null) {
            // Attached even when the group has been hidden.
            radioGroup2.setOnCheckedChangeListener(new RouteColorRadioListener(this));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged after the superclass has finished with the view.
        this.viewChangedNotifier.notifyViewChanged(this);
    }
}
