/*
 * Wires the printout crop screen once its view exists. onCreate registers the fragment with its
 * own OnViewChangedNotifier, onCreateView inflates fragment_crop_image when the superclass gives
 * no view, and onViewCreated triggers onViewChanged. That step shows the image named by the "uri"
 * argument, attaches the accept listener and may open the splits tutorial.
 */
package com.quarelor.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.ViewIds;
import app.map.overlay.CropConfirmClickListener;
import app.map.overlay.SplitsTutorialAction;

import com.quarelor.R;
import com.quarelor.util.Utils;

import kotlin.Unit;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CropImageFragment_ extends CropImageFragment implements HasViews, OnViewChangedListener {
    public View rootView;
    public final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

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
            this.rootView = inflater.inflate(R.layout.fragment_crop_image, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root view makes internalFindViewById return null until a new view is
        // created.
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
        ImageView imageView = (ImageView) getCachedView(ViewIds.imageView);
        // requireArguments throws when the fragment was created without arguments; a missing "uri"
        // only leaves the image empty.
        String uri = requireArguments().getString("uri");
        if (imageView != null && uri != null) {
            imageView.setImageURI(Uri.parse(uri));
        }
        TextView acceptButton = (TextView) getCachedView(ViewIds.acceptButton);
        if (acceptButton != null) {
            // The listener is given this fragment so it can act on it when the accept button is
            // tapped.
            acceptButton.setOnClickListener(new CropConfirmClickListener(this));
        }
        // The preference defaults to true, so the tutorial appears on every visit until
        // KEY_SPLITS_TUTORIAL is stored as false.
        if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("KEY_SPLITS_TUTORIAL", true)) {
            // The last argument is a Kotlin function, so the Java lambda must return
            // Unit.INSTANCE; it ignores which.
            Utils.showDialog(getContext(), R.string.splits_tutorial, new SplitsTutorialAction(this), true, null, null, true, null,
                    which -> Unit.INSTANCE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewNotifier.notifyViewChanged(this);
    }
}
