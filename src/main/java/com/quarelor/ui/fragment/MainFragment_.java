/*
 * Wires the app's main screen onto the layout fragment_main through the AndroidAnnotations
 * view-change protocol. onCreate makes this fragment's notifier current and registers the fragment
 * with it, and onCreateView keeps the inflated root in rootView. onViewCreated fires the notifier,
 * which calls back into onViewChanged once views can be looked up. onViewChanged sets up the
 * toolbar, the click listeners, a status observer and ripple backgrounds, and onDestroyView clears
 * rootView so lookups return null until the next view is built.
 */
package com.quarelor.ui.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ViewIds;
import app.map.overlay.FileChooserClickListener;
import app.map.overlay.ResetSessionClickListener;
import app.map.overlay.MainStatusObserver;

import com.quarelor.util.Utils;

import unnamed.MainNavClickListener;

import kotlin.jvm.internal.Intrinsics;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainFragment_ extends MainFragment implements HasViews, OnViewChangedListener {

    /**
     * Holds the listener registered in onCreate and calls it when onViewCreated fires.
     */
    public final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    public View rootView;
    /**
     * Returns null whenever no view exists, before onCreateView or after onDestroyView; the cast
     * to the caller's type is unchecked, so a wrong type fails only where the result is used.
     */
    @Override public <T extends View> T internalFindViewById(int id) { return (T) (rootView == null ? null : rootView.findViewById(id)); }

    @Override
    public void onCreate(Bundle bundle) {
        // Makes this fragment's notifier current while the superclass is created, then restores the previous one.
        OnViewChangedNotifier notifier = this.viewChangedNotifier;
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        // Registration goes to the notifier made current on the line above, which is this
        // fragment's own, so onViewChanged runs when that notifier fires.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(bundle);
        // Restoring the previous notifier keeps any notifier set by an enclosing component active
        // after this fragment is created.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes priority; the layout is inflated only when it
        // returns null, and not attached, because the container adds the fragment's view itself.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v == null) {
            v = inflater.inflate(com.quarelor.R.layout.fragment_main, container, false);
        }
        // internalFindViewById searches this reference, so lookups work only from here on.
        this.rootView = v;
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference makes lookups return null after the view is gone and keeps the
        // old hierarchy from being held until the next onCreateView.
        this.rootView = null;
    }

    @Override
    public void onViewChanged(HasViews owner) {
        // Each lookup is null-checked, so a view missing from the layout is skipped rather than
        // failing; one listener class serves several buttons here, told apart by the integer
        // passed first, 0 through 5.
        TextView textView = (TextView) getCachedView(ViewIds.printoutButton);
        if (textView != null) {
            textView.setOnClickListener(new MainNavClickListener(0, this));
        }
        TextView textView2 = (TextView) getCachedView(ViewIds.toolbarText);
        ViewGroup.LayoutParams layoutParams = textView2 != null ? textView2.getLayoutParams() : null;
        // A left margin can only be set through MarginLayoutParams, so any other layout params
        // type becomes null and the margin step is skipped.
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            layoutParams = null;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
        if (params != null) {
            // 16 dp, converted to pixels for the current screen by Utils.dpToPx.
            params.leftMargin = Utils.dpToPx(16);
        }
        TextView textView3 = (TextView) getCachedView(ViewIds.toolbarText);
        if (textView3 != null) {
            textView3.setText(com.quarelor.R.string.app_name);
        }
        ImageView imageView = (ImageView) getCachedView(ViewIds.backButton);
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        ImageView imageView2 = (ImageView) getCachedView(ViewIds.rightButton);
        if (imageView2 != null) {
            imageView2.setVisibility(View.VISIBLE);
        }
        ImageView imageView3 = (ImageView) getCachedView(ViewIds.rightButton);
        if (imageView3 != null) {
            imageView3.setOnClickListener(new MainNavClickListener(1, this));
        }
        FrameLayout frameLayout = (FrameLayout) getCachedView(ViewIds.toolbarView);
        if (frameLayout != null) {
            frameLayout.setBackgroundColor(Color.BLACK);
        }
        // Tied to the view's lifecycle owner, so the observation ends when this view is destroyed
        // and a new one is added each time the view is rebuilt.
        getViewModel().getStatus().observe(getViewLifecycleOwner(), new MainStatusObserver<>(this));
        View cachedView = getCachedView(ViewIds.mapButton);
        if (cachedView != null) {
            cachedView.setOnClickListener(new MainNavClickListener(2, this));
        }
        View cachedView2 = getCachedView(ViewIds.trackButton);
        if (cachedView2 != null) {
            cachedView2.setOnClickListener(new FileChooserClickListener(this));
        }
        View cachedView3 = getCachedView(ViewIds.overlayButton);
        if (cachedView3 != null) {
            cachedView3.setOnClickListener(new MainNavClickListener(3, this));
        }
        TextView textView4 = (TextView) getCachedView(ViewIds.recognizeButton);
        if (textView4 != null) {
            textView4.setOnClickListener(new MainNavClickListener(4, this));
        }
        ImageView imageView4 = (ImageView) getCachedView(ViewIds.secondRightButton);
        if (imageView4 != null) {
            // Visibility reflects the view model's flag at setup time only.
            imageView4.setVisibility(getViewModel().isSecondButtonVisible() ? View.VISIBLE : View.GONE);
        }
        ImageView imageView5 = (ImageView) getCachedView(ViewIds.secondRightButton);
        if (imageView5 != null) {
            imageView5.setOnClickListener(new MainNavClickListener(5, this));
        }
        ImageView imageView6 = (ImageView) getCachedView(ViewIds.cleanButton);
        if (imageView6 != null) {
            imageView6.setOnClickListener(new ResetSessionClickListener(this));
        }
        // Gives the track, map and overlay buttons the theme's borderless selectable background;
        // unlike the lookups above, a missing button here is not skipped, because
        // checkNotNullExpressionValue throws on null.
        for (View view : kotlin.collections.CollectionsKt.listOf(new View[]{getCachedView(ViewIds.trackButton), getCachedView(ViewIds.mapButton), getCachedView(ViewIds.overlayButton)})) {
            int[] attrs = {com.quarelor.R.attr.selectableItemBackgroundBorderless};
            Activity activity = getActivity();
            TypedArray styledAttributes = activity != null ? activity.obtainStyledAttributes(attrs) : null;
            // Resolves the theme attribute to a drawable resource id; with no activity attached
            // there is no TypedArray and the id falls back to 0.
            Integer resourceId = styledAttributes != null ? Integer.valueOf(styledAttributes.getResourceId(0, 0)) : null;
            Intrinsics.checkNotNullExpressionValue(view, "it");
            Resources resources = getResources();
            int intValue = resourceId != null ? resourceId.intValue() : 0;
            Activity activity2 = getActivity();
            view.setBackground(androidx.core.content.res.ResourcesCompat.getDrawable(resources, intValue, activity2 != null ? activity2.getTheme() : null));
            if (styledAttributes != null) {
                // Recycled only after its value has been read, and only when an activity supplied
                // one.
                styledAttributes.recycle();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the superclass has set up the view, so every lookup there
        // has a root view to search.
        this.viewChangedNotifier.notifyViewChanged(this);
    }
}
