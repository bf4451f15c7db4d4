/*
 * Prepares the GPS recording screen on the layout fragment_record_gps, using the notifier flow
 * shared with the other fragments so that onViewChanged runs from onViewCreated. onViewChanged
 * either asks for fine location permission or starts location updates. It registers the fragment's
 * GPS receiver for the service's location broadcast and wires the play/pause, control and save
 * buttons and the points list. Each time the view is built it also writes the current time under
 * KEY_TRACK_START in the default preferences.
 */
package com.quarelor.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ViewIds;
import app.map.overlay.GpsLocationReceiver;
import app.map.overlay.RecordGpsClickListener;
import app.map.overlay.SaveTrackClickListener;

import unnamed.RecordPlayPauseListener;

import kotlin.jvm.internal.Ref;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecordGpsFragment_ extends RecordGpsFragment implements HasViews, OnViewChangedListener {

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
        // Registers with the notifier just made current, so onViewChanged runs when onViewCreated
        // fires it.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v == null) {
            // Used only when the superclass supplies no view; the container attaches it.
            v = inflater.inflate(com.quarelor.R.layout.fragment_record_gps, container, false);
        }
        this.rootView = v;
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lookups return null until the next onCreateView.
        this.rootView = null;
    }

    @Override
    public void onViewChanged(HasViews owner) {
        View cachedView = getCachedView(ViewIds.toolbarView);
        if (cachedView != null) {
            cachedView.setBackgroundColor(Color.BLACK);
        }
        TextView textView = (TextView) getCachedView(ViewIds.toolbarText);
        if (textView != null) {
            textView.setText(com.quarelor.R.string.gps_record);
        }
        // Runtime permissions exist only from Android M onward; below it, location updates start
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Activity activity = getActivity();
            // A null activity is treated as not granted, so permission is requested with request
            // code 0 instead of starting updates.
            if (activity == null || activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
            } else {
                startLocationUpdates();
            }
        } else {
            startLocationUpdates();
        }
        Activity activity2 = getActivity();
        if (activity2 != null) {
            // Registered only while an activity is attached; only broadcasts with this action
            // string reach the receiver.
            activity2.registerReceiver(getGpsReceiver(), new IntentFilter("com.quarelor.service_location_broadcast"));
        }
        // The two listeners reach each other through the shared holder.
        Ref.ObjectRef listenerRef = new Ref.ObjectRef<>();
        listenerRef.element = null;
        // Listener 1 is built first, holding the still-empty holder; the holder then gets listener
        // 0, which wraps listener 1. Only listener 1 is attached to the button, and it reaches
        // listener 0 through the holder once the wiring is complete.
        RecordPlayPauseListener playPauseListener = new RecordPlayPauseListener(1, this, listenerRef);
        listenerRef.element = new RecordPlayPauseListener(0, this, playPauseListener);
        ImageView imageView = (ImageView) getCachedView(ViewIds.playPauseButton);
        if (imageView != null) {
            imageView.setOnClickListener(playPauseListener);
        }
        RecyclerView recyclerView = (RecyclerView) getCachedView(ViewIds.recyclerView);
        if (recyclerView != null) {
            // The third argument, true, reverses the layout, so items are placed from the bottom
            // up.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
        }
        RecyclerView recyclerView2 = (RecyclerView) getCachedView(ViewIds.recyclerView);
        if (recyclerView2 != null) {
            recyclerView2.setAdapter(getPointsAdapter());
        }
        ImageView imageView2 = (ImageView) getCachedView(ViewIds.controlButton);
        if (imageView2 != null) {
            imageView2.setOnClickListener(new RecordGpsClickListener(this));
        }
        TextView textView2 = (TextView) getCachedView(ViewIds.statusText);
        if (textView2 != null) {
            // The status starts as waiting until other code changes it.
            textView2.setText(com.quarelor.R.string.status_waiting);
        }
        // Overwrites any earlier start time each time the view is created.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putLong("KEY_TRACK_START", System.currentTimeMillis()).apply();
        ImageView imageView3 = (ImageView) getCachedView(ViewIds.saveButton);
        if (imageView3 != null) {
            imageView3.setOnClickListener(new SaveTrackClickListener(this));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the superclass has finished with the view.
        this.viewChangedNotifier.notifyViewChanged(this);
    }
}
