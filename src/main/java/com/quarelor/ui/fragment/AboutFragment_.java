/*
 * Adds view wiring to AboutFragment through an OnViewChangedNotifier. onCreate registers this
 * fragment as a listener, onCreateView supplies the root view, and onViewCreated fires the
 * notifier, which calls onViewChanged to fill in the toolbar and the version line.
 * internalFindViewById searches the current root view, so its lookups give null before
 * onCreateView and after onDestroyView.
 */
package com.quarelor.ui.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ViewIds;

import com.quarelor.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutFragment_ extends AboutFragment implements HasViews, OnViewChangedListener {
    public View rootView;
    public final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // This fragment's own notifier is installed only while super.onCreate runs, so
        // registrations made then land on it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = view;
        // The layout is inflated only when the superclass returns no view of its own.
        if (view == null) {
            this.rootView = inflater.inflate(R.layout.fragment_about, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.rootView == null ? null : (T) this.rootView.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        FrameLayout toolbarView = (FrameLayout) getCachedView(ViewIds.toolbarView);
        if (toolbarView != null) {
            toolbarView.setBackgroundColor(0xFF000000);
        }
        TextView toolbarText = (TextView) getCachedView(ViewIds.toolbarText);
        if (toolbarText != null) {
            toolbarText.setText(R.string.about);
        }
        TextView versionText = (TextView) getCachedView(ViewIds.versionText);
        if (versionText != null) {
            String version;
            try {
                // If the package entry is missing or versionName is null, the app name is shown
                // alone, without a trailing space.
                version = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                version = null;
            }
            versionText.setText(getString(R.string.app_name) + (version != null ? " " + version : ""));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super.onViewCreated, so the views are attached when onViewChanged looks
        // them up.
        this.viewNotifier.notifyViewChanged(this);
    }
}
