/*
 * Toggles GPS recording on the record screen. Mode 0 pauses: it shows the play icon, stops the
 * location service, shows the waiting status and installs clickListener on the button. Mode 1
 * starts or resumes: it shows the pause icon, sets the start time once, removes the satellite
 * search updates, starts LocationService, marks recording, updates the timer, shows the recording
 * status and then installs the listener held in a Ref.ObjectRef. Each mode puts a new listener on
 * the same button, so the next click runs that listener instead.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ViewIds;

import com.quarelor.R;
import com.quarelor.service.LocationService;
import com.quarelor.ui.fragment.RecordGpsFragment;

import kotlin.jvm.internal.Ref;

public final class RecordPlayPauseListener implements View.OnClickListener {

    public final Object fragment;
    public final int mode;
    /**
     * In mode 0 this must be a View.OnClickListener itself. In mode 1 it must be a Ref.ObjectRef
     * whose element holds the listener; that element is read at click time, so it may be assigned
     * after this object is built.
     */
    public final Object clickListener;

    public RecordPlayPauseListener(final int mode, final Object f, final Object clickListener) {
        super();
        this.mode = mode;
        this.fragment = f;
        this.clickListener = clickListener;
    }

    /**
     * <p>Called when a view has been clicked.</p>
     *
     * @param v View: The view that was clicked.
     */
    @Override
    public final void onClick(final View v) {
        switch (mode) {
            case 0:
                // Each step looks the view up again through getCachedView and checks it for null,
                // so a missing view skips only that step.
                final ImageView playPauseButton = ((ImageView) ((RecordGpsFragment) fragment).getCachedView(ViewIds.playPauseButton));
                if (playPauseButton != null)
                    playPauseButton.setImageResource(R.drawable.ic_play_circle_filled_black_48dp);
                ((RecordGpsFragment) fragment).stopLocationService();
                final TextView statusText = ((TextView) ((RecordGpsFragment) fragment).getCachedView(ViewIds.statusText));
                if (statusText != null)
                    statusText.setText(R.string.status_waiting);
                final ImageView playPauseButton2 = ((ImageView) ((RecordGpsFragment) fragment).getCachedView(ViewIds.playPauseButton));
                // After this, the next click on the button runs clickListener instead of this
                // pause action.
                if (playPauseButton2 != null)
                    playPauseButton2.setOnClickListener((View.OnClickListener) clickListener);
                break;
            case 1:
                final ImageView playPauseButton1 = ((ImageView) ((RecordGpsFragment) fragment).getCachedView(ViewIds.playPauseButton));
                if (playPauseButton1 != null)
                    playPauseButton1.setImageResource(R.drawable.ic_pause_circle_filled_black_48dp);
                // save the start time
                if (((RecordGpsFragment) fragment).getStartTime() == null)
                    ((RecordGpsFragment) fragment).setStartTime(System.currentTimeMillis());
                // With no context, or a service that is not a LocationManager, the lookup gives
                // null and the removeUpdates step is skipped. The start time above is set only
                // while it is null, so resuming after a pause keeps the first start.
                final Context context = ((RecordGpsFragment) fragment).getContext();
                final Object systemService = context != null ? context.getSystemService(Context.LOCATION_SERVICE) : null;
                LocationManager locationManager = (LocationManager) ((systemService instanceof LocationManager) ? systemService : null);
                if (locationManager != null)
                    locationManager.removeUpdates(((RecordGpsFragment) fragment).getSatelliteSearchListener());
                // startService runs only while the fragment has an activity, but setRecording and
                // updateTimer below run either way.
                final Activity activity = ((RecordGpsFragment) fragment).getActivity();
                if (activity != null)
                    activity.startService(new Intent(((RecordGpsFragment) fragment).getContext(), LocationService.class));
                ((RecordGpsFragment) fragment).setRecording(true);
                ((RecordGpsFragment) fragment).updateTimer();
                final TextView statusText1 = ((TextView) ((RecordGpsFragment) fragment).getCachedView(ViewIds.statusText));
                if (statusText1 != null)
                    statusText1.setText(R.string.status_recording);
                // change button action to pause
                final ImageView playPauseButton3 = ((ImageView) ((RecordGpsFragment) fragment).getCachedView(ViewIds.playPauseButton));
                if (playPauseButton3 != null)
                    playPauseButton3.setOnClickListener((View.OnClickListener) ((Ref.ObjectRef) clickListener).element);
                break;
            default:
                // Modes other than 0 and 1 throw NullPointerException.
                throw null;
        }
    }
}
