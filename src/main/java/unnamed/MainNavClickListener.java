/*
 * Handles clicks on the main screen by mode. Some modes start image picking and record in the view
 * model which kind of image is expected. Others navigate through the fragment's NavController to
 * the about, route, map-recognition or history screens. Modes 2 and 3 first check the view model's
 * current Stage.
 */
package unnamed;

import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import app.sync.training.TrainingSession.Stage;
import app.core.model.state.ViewType;

import com.quarelor.R;
import com.quarelor.ui.fragment.MainFragment;

public final class MainNavClickListener implements View.OnClickListener {
    public final int mode;
    public final Object fragment;

    public MainNavClickListener(final int mode, final Object fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        switch (mode) {
            // The pending pick is marked as ReceiptType only after pickImage has been called.
            case 0:
                ((MainFragment) fragment).pickImage();
                ((MainFragment) fragment).getViewModel().currentType = ViewType.ReceiptType;
                break;
            case 1:
                NavHostFragment.findNavController(((MainFragment) fragment)).navigate(R.id.action_mainFragment__to_aboutFragment_, null);
                break;
            // Map picking is skipped only while the stage is TrackStage. Any other value,
            // including a null LiveData value, goes ahead.
            case 2:
                if (((MainFragment) fragment).getViewModel().getStage().getValue() != Stage.TrackStage) {
                    ((MainFragment) fragment).pickImage();
                    ((MainFragment) fragment).getViewModel().currentType = ViewType.MapType;
                }
                break;
            // The route screen opens only in OverlayStage; in any other stage the click does
            // nothing.
            case 3:
                if (((MainFragment) fragment).getViewModel().getStage().getValue() == Stage.OverlayStage) {
                    NavHostFragment.findNavController(((MainFragment) fragment)).navigate(R.id.action_mainFragment__to_routeFragment_, null);
                }
                break;
            case 4:
                NavHostFragment.findNavController(((MainFragment) fragment)).navigate(R.id.action_mainFragment__to_recognizeMapFragment_, null);
                break;
            case 5:
                NavHostFragment.findNavController(((MainFragment) fragment)).navigate(R.id.action_mainFragment__to_historyFragment_, null);
                break;
            // Modes outside 0 to 5 throw NullPointerException.
            default:
                throw null;
        }
    }

}
