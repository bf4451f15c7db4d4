/*
 * Custom RelativeLayout backed by view_gps_point: on its first onFinishInflate it inflates that
 * layout as its own children and then fires its OnViewChangedNotifier, so listeners can bind to
 * them via internalFindViewById.
 */
package app.split;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.quarelor.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GpsPointView extends CachedRelativeLayout implements HasViews {
    public boolean inflated;
    public final OnViewChangedNotifier viewNotifier;

    public GpsPointView(Context context) {
        super(context);
        this.inflated = false;
        this.viewNotifier = new OnViewChangedNotifier();
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        // Puts the previously current notifier back, leaving the shared one as it was before
        // construction.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!this.inflated) {
            this.inflated = true;
            // Passing this as root attaches the inflated children directly to this view.
            RelativeLayout.inflate(getContext(), R.layout.view_gps_point, this);
            this.viewNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
