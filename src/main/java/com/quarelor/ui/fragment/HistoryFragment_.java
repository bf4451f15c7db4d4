/*
 * Sets up the history screen. onCreate registers the fragment with its OnViewChangedNotifier,
 * onCreateView inflates fragment_history when the superclass gives no view, and onViewCreated
 * triggers onViewChanged. onViewChanged styles the toolbar, attaches a WayListAdapter to the list
 * and feeds it every stored Way, newest first. The Realm instance opened there is shared with
 * onDestroyView, which closes it along with the view.
 */
package com.quarelor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ViewIds;
import app.ui.adapter.WayListAdapter;

import com.quarelor.R;
import com.quarelor.data.Way;

import io.realm.Realm;
import io.realm.Sort;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HistoryFragment_ extends HistoryFragment implements HasViews, OnViewChangedListener {
    public View rootView;
    public final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    /**
     * This stays open from onViewChanged until onDestroyView, and the query results given to the
     * adapter belong to it.
     */
    private Realm realm;

    @Override
    public void onCreate(Bundle bundle) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = view;
        if (view == null) {
            this.rootView = inflater.inflate(R.layout.fragment_history, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        // realm is null when onViewChanged never ran; it is cleared after closing so a second
        // destroy does not close it again.
        if (this.realm != null) {
            this.realm.close();
            this.realm = null;
        }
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
            toolbarText.setText(R.string.history);
        }
        // the session opens the store (Realm.init)
        getViewModel();
        // The adapter is built even without a list view, so setItems below always has a target.
        WayListAdapter adapter = new WayListAdapter();
        RecyclerView recyclerView = (RecyclerView) getCachedView(ViewIds.recyclerView);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
        }
        this.realm = Realm.getDefaultInstance();
        // The ways are sorted by their timestamp field, descending. Realm results stay readable
        // only while this instance is open, which is why the instance is closed in onDestroyView
        // and not here.
        adapter.setItems(this.realm.where(Way.class).sort("timestamp", Sort.DESCENDING).findAll());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewNotifier.notifyViewChanged(this);
    }
}
