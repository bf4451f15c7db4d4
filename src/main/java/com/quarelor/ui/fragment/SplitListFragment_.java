/*
 * Shows Split items in a RecyclerView and wires an accept button. onCreate registers the fragment
 * as a listener on its own notifier, onViewCreated fires that notifier, and onViewChanged then
 * fills the list from the "list" argument, scheduling a delayed start runnable when neighbouring
 * distances mostly do not decrease. rootView holds the view between onCreateView and onDestroyView
 * and backs internalFindViewById.
 */
package com.quarelor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ViewIds;
import app.ui.adapter.SplitListAdapter;
import app.map.overlay.SplitActionReference;
import app.map.overlay.SplitListConfirmListener;
import app.map.overlay.SplitStartRunnable;
import kotlin.collections.CollectionsKt;

import com.quarelor.R;
import com.quarelor.data.Split;

import java.util.ArrayList;

import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplitListFragment_ extends SplitListFragment implements HasViews, OnViewChangedListener {
    public View rootView;
    @Override public <T extends View> T internalFindViewById(int id) { return (T) (rootView == null ? null : rootView.findViewById(id)); }
    public final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        OnViewChangedNotifier notifier = this.viewNotifier;
        // Makes this fragment's notifier current so the registration below attaches this fragment
        // to it; the earlier notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = view;
        // A null view from the superclass falls back to inflating fragment_split_list without
        // attaching it, since the fragment system adds the returned view to the container.
        if (view == null) {
            this.rootView = inflater.inflate(R.layout.fragment_split_list, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root makes internalFindViewById return null once the view is gone.
        this.rootView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        RecyclerView recyclerView = (RecyclerView) getCachedView(ViewIds.recyclerView);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        SplitListAdapter splitListAdapter = new SplitListAdapter(new SplitActionReference(this));
        RecyclerView recyclerView2 = (RecyclerView) getCachedView(ViewIds.recyclerView);
        if (recyclerView2 != null) {
            recyclerView2.setAdapter(splitListAdapter);
        }
        // requireArguments throws if the fragment has no arguments; a missing list only skips the
        // list setup.
        ArrayList parcelableArrayList = requireArguments().getParcelableArrayList("list");
        if (parcelableArrayList != null) {
            int size = parcelableArrayList.size();
            // Indices 1 to size - 1, one per neighbour pair; with zero or one split the range is
            // empty and mostlyAscending stays false.
            IntRange range = RangesKt.until(1, size);
            // One entry per pair of neighbouring splits: true when the value does not decrease
            ArrayList<Boolean> ascendingSteps = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
            IntIterator iterator = range.iterator();
            boolean mostlyAscending = false;
            while (iterator.hasNext()) {
                int index = iterator.nextInt();
                boolean ascending = ((Split) parcelableArrayList.get(index)).getDistance() >= ((Split) parcelableArrayList.get(index - 1)).getDistance();
                ascendingSteps.add(ascending);
            }
            if (!ascendingSteps.isEmpty()) {
                int ascendingCount = 0;
                for (Boolean ascending : ascendingSteps) {
                    if (ascending) {
                        ascendingCount++;
                    }
                }
                // Strictly more than 90% of steps must be non-decreasing: with 11 splits giving 10
                // steps, 9 ascending gives 0.9 and fails, while 10 passes.
                mostlyAscending = (double) ascendingCount / ascendingSteps.size() > 0.9d;
            }
            if (mostlyAscending) {
                View view = getView();
                if (view != null) {
                    // The runnable runs at least a second later on the main thread, so setItems
                    // below has already filled the adapter by then.
                    view.postDelayed(new SplitStartRunnable(parcelableArrayList, this, splitListAdapter), 1000L);
                }
            }
            splitListAdapter.setItems(parcelableArrayList);
        }
        TextView textView = (TextView) getCachedView(ViewIds.acceptButton);
        if (textView != null) {
            textView.setOnClickListener(new SplitListConfirmListener(this, splitListAdapter));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.viewNotifier.notifyViewChanged(this);
    }
}
