/*
 * RelativeLayout backed by view_point_data that inflates the layout on its first onFinishInflate
 * and then notifies its OnViewChangedNotifier; findCachedViewById keeps child lookups by id in a
 * lazily made map, so repeated lookups skip the tree search.
 */
package app.split;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.quarelor.R;

import java.util.HashMap;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PointDataView extends RelativeLayout implements HasViews {
    public HashMap cachedViews;
    public boolean inflated;
    public final OnViewChangedNotifier viewNotifier;

    public PointDataView(Context context) {
        super(context);
        this.inflated = false;
        this.viewNotifier = new OnViewChangedNotifier();
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * A lookup that finds nothing stores null, and because get then returns null again, later
     * calls for that id search the tree again rather than trusting the cache.
     */
    public View findCachedViewById(int id) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }
        // The int id is boxed to an Integer key, matching the put below.
        View view = (View) this.cachedViews.get(id);
        if (view == null) {
            View found = findViewById(id);
            this.cachedViews.put(id, found);
            return found;
        }
        return view;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!this.inflated) {
            this.inflated = true;
            View.inflate(getContext(), R.layout.view_point_data, this);
            this.viewNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
