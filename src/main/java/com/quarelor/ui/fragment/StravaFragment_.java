/*
 * Sets up a screen that lists training activities and lets the user authorize Strava access
 * through a custom tab. onCreate registers the fragment on its own notifier, onViewCreated fires
 * it, and onViewChanged styles the toolbar, registers on the default EventBus, builds the list,
 * binds the custom tabs service and either shows the sign-in layout or loads activities. The
 * tabsServiceBound flag pairs that bind with the unbind in onDestroyView, which also drops
 * rootView.
 */
package com.quarelor.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.SpacingItemDecoration;
import app.ViewIds;
import app.ui.adapter.TrainingActivityListAdapter;
import app.map.overlay.CustomTabsLaunchClickListener;
import app.map.overlay.TrainingActivityClickListener;
import app.map.overlay.StravaServiceConnection;
import com.quarelor.util.Utils;

import com.quarelor.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public final class StravaFragment_ extends StravaFragment implements HasViews, OnViewChangedListener {
    public View rootView;
    @Override public <T extends View> T internalFindViewById(int id) { return (T) (rootView == null ? null : rootView.findViewById(id)); }
    public final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    /**
     * True only while bindCustomTabsService has reported success; guards the unbind so it runs
     * once per successful bind.
     */
    private boolean tabsServiceBound;

    @Override
    public void onCreate(Bundle bundle) {
        OnViewChangedNotifier notifier = this.viewNotifier;
        // Keeps this fragment's notifier current while it registers itself and super.onCreate
        // runs, then restores whichever was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = view;
        // Falls back to inflating fragment_strava, unattached, when the superclass supplies no
        // view.
        if (view == null) {
            this.rootView = inflater.inflate(R.layout.fragment_strava, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding a connection that was never bound would throw, so the flag is checked and then
        // cleared.
        if (this.tabsServiceBound) {
            requireContext().unbindService(this.customTabsConnection);
            this.tabsServiceBound = false;
        }
        this.rootView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        TextView textView = (TextView) getCachedView(ViewIds.toolbarText);
        if (textView != null) {
            textView.setText(R.string.trainings_from_strava);
        }
        FrameLayout frameLayout = (FrameLayout) getCachedView(ViewIds.toolbarView);
        if (frameLayout != null) {
            frameLayout.setBackgroundColor(Color.BLACK);
        }
        // EventBus throws if the same subscriber registers twice, and this method runs again each
        // time the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        RecyclerView recyclerView = (RecyclerView) getCachedView(ViewIds.recyclerView);
        if (recyclerView != null) {
            Context context = getContext();
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        RecyclerView recyclerView2 = (RecyclerView) getCachedView(ViewIds.recyclerView);
        if (recyclerView2 != null) {
            TrainingActivityListAdapter trainingActivityListAdapter = new TrainingActivityListAdapter();
            // The click listener gets the adapter it is attached to as well as the fragment.
            trainingActivityListAdapter.clickListener = new TrainingActivityClickListener(trainingActivityListAdapter, this);
            recyclerView2.setAdapter(trainingActivityListAdapter);
        }
        RecyclerView recyclerView3 = (RecyclerView) getCachedView(ViewIds.recyclerView);
        if (recyclerView3 != null) {
            Context context = getContext();
            if (context != null) {
                // Spacing of 10 dp, converted to pixels, is passed for both decoration values.
                recyclerView3.addItemDecoration(new SpacingItemDecoration(context, Utils.dpToPx(10), Utils.dpToPx(10)));
            }
        }
        // Authorization address carrying client id, redirect target, a code response type,
        // automatic approval prompt and read access to all activities; the connect button opens
        // it.
        Uri authorizeUri = Uri.parse("https://www.strava.com/oauth/mobile/authorize").buildUpon().appendQueryParameter("client_id", "YOUR_STRAVA_CLIENT_ID").appendQueryParameter("redirect_uri", "http://oauth-redirect.example").appendQueryParameter("response_type", "code").appendQueryParameter("approval_prompt", "auto").appendQueryParameter("scope", "activity:read_all").build();
        this.customTabsConnection = new StravaServiceConnection(this);
        Context context = requireContext();
        CustomTabsServiceConnection connection = this.customTabsConnection;
        // The bind returns false when the named browser package offers no custom tabs service,
        // leaving the flag false so onDestroyView skips the unbind.
        this.tabsServiceBound = CustomTabsClient.bindCustomTabsService(context, "com.android.chrome", connection);
        ImageView imageView = (ImageView) getCachedView(ViewIds.connectButton);
        if (imageView != null) {
            imageView.setOnClickListener(new CustomTabsLaunchClickListener(this, authorizeUri));
        }
        getStravaViewModel();
        Context preferencesContext = getContext();
        // A missing token string in default preferences shows the auth layout; any stored value,
        // even an empty one, goes straight to loadActivities.
        if (PreferenceManager.getDefaultSharedPreferences(preferencesContext).getString("token", null) == null) {
            FrameLayout frameLayout2 = (FrameLayout) getCachedView(ViewIds.authLayout);
            if (frameLayout2 != null) {
                frameLayout2.setVisibility(View.VISIBLE);
            }
        } else {
            loadActivities();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.viewNotifier.notifyViewChanged(this);
    }
}
