package unnamed;

import android.view.View;

import app.core.model.state.Stage;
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
            case 0:
                ((MainFragment) fragment).beginTypeSelection();
                ((MainFragment) fragment).getViewModel().currentType = ViewType.ReceiptType;
                break;
            case 1:
                t.b.k.m.i.U(((MainFragment) fragment)).e(R.id.action_mainFragment__to_aboutFragment_, null);
                break;
            case 2:
                if (((MainFragment) fragment).getViewModel().getStage().d() != Stage.TrackStage) {
                    ((MainFragment) fragment).beginTypeSelection();
                    ((MainFragment) fragment).getViewModel().currentType = ViewType.MapType;
                }
                break;
            case 3:
                if (((MainFragment) fragment).getViewModel().getStage().d() == Stage.OverlayStage) {
                    t.b.k.m.i.U(((MainFragment) fragment)).e(R.id.action_mainFragment__to_routeFragment_, null);
                }
                break;
            case 4:
                t.b.k.m.i.U(((MainFragment) fragment)).e(R.id.action_mainFragment__to_recognizeMapFragment_, null);
                break;
            case 5:
                t.b.k.m.i.U(((MainFragment) fragment)).e(R.id.action_mainFragment__to_historyFragment_, null);
                break;
            default:
                throw null;
        }
    }

}
