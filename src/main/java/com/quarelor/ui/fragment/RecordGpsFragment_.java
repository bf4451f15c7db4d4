package com.quarelor.ui.fragment;

import android.app.Activity;
import android.content.IntentFilter;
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

import w.r.c.n;

import z.a.a.a.a;
import z.a.a.a.b;
import z.a.a.a.c;

public final class RecordGpsFragment_ extends RecordGpsFragment implements a, b {

    public final c viewChangedNotifier = new c();
    public View rootView;

    @Override
    public void O(Bundle bundle) {
        // Makes this fragment's notifier current while the superclass is created, then restores the previous one.
        c notifier = this.viewChangedNotifier;
        c previousNotifier = c.b;
        c.b = notifier;
        c.b(this);
        super.O(bundle);
        c.b = previousNotifier;
    }

    @Override
    public View R(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.R(inflater, container, savedInstanceState);
        if (v == null) {
            v = inflater.inflate(com.quarelor.R.layout.fragment_record_gps, container, false);
        }
        this.rootView = v;
        return v;
    }

    @Override
    public void T() {
        super.T();
        this.rootView = null;
    }

    @Override
    public void b(a owner) {
        View cachedView = getCachedView(ViewIds.toolbarView);
        if (cachedView != null) {
            cachedView.setBackgroundColor(-16777216);
        }
        TextView textView = (TextView) getCachedView(ViewIds.toolbarText);
        if (textView != null) {
            textView.setText(com.quarelor.R.string.gps_record);
        }
        if (Build.VERSION.SDK_INT >= 23) {
            Activity activity = j();
            if (activity == null || activity.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0) {
                p0(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 0);
            } else {
                startLocationUpdates();
            }
        } else {
            startLocationUpdates();
        }
        Activity activity2 = j();
        if (activity2 != null) {
            activity2.registerReceiver((GpsLocationReceiver) gpsReceiver.getValue(), new IntentFilter("com.quarelor.service_location_broadcast"));
        }
        // The two listeners reach each other through the shared holder.
        n listenerRef = new n<>();
        listenerRef.e = null;
        RecordPlayPauseListener playPauseListener = new RecordPlayPauseListener(1, this, listenerRef);
        listenerRef.e = new RecordPlayPauseListener(0, this, playPauseListener);
        ImageView imageView = (ImageView) getCachedView(ViewIds.playPauseButton);
        if (imageView != null) {
            imageView.setOnClickListener(playPauseListener);
        }
        RecyclerView recyclerView = (RecyclerView) getCachedView(ViewIds.recyclerView);
        if (recyclerView != null) {
            n();
            recyclerView.setLayoutManager(new LinearLayoutManager(1, true));
        }
        RecyclerView recyclerView2 = (RecyclerView) getCachedView(ViewIds.recyclerView);
        if (recyclerView2 != null) {
            recyclerView2.setAdapter(getStatsStore());
        }
        ImageView imageView2 = (ImageView) getCachedView(ViewIds.controlButton);
        if (imageView2 != null) {
            imageView2.setOnClickListener(new RecordGpsClickListener(this));
        }
        TextView textView2 = (TextView) getCachedView(ViewIds.statusText);
        if (textView2 != null) {
            textView2.setText(com.quarelor.R.string.status_waiting);
        }
        t.t.d.a(n()).edit().putLong("KEY_TRACK_START", System.currentTimeMillis()).apply();
        ImageView imageView3 = (ImageView) getCachedView(ViewIds.saveButton);
        if (imageView3 != null) {
            imageView3.setOnClickListener(new SaveTrackClickListener(this));
        }
    }

    @Override
    public void i0(View view, Bundle savedInstanceState) {
        super.i0(view, savedInstanceState);
        this.viewChangedNotifier.a(this);
    }
}
