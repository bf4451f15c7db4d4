package app.map.overlay

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import com.quarelor.R
import com.quarelor.ui.fragment.MainFragment

class ResetTutorialClickListener(private val mainFragment: MainFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!t.t.d.a(mainFragment.context).getBoolean("KEY_RESET_TUTORIAL", false)) j.e.a.b.e.q.d.I0(mainFragment.context, R.string.reset_confirm,
                {
                    t.t.d.a(mainFragment.context).edit().putBoolean("KEY_RESET_TUTORIAL", it).apply()
                }) { which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                mainFragment.viewModel.reset()
                mainFragment.view?.findViewById<ImageView>(app.ViewIds.secondRightButton)?.visibility = if (mainFragment.viewModel.hasChanges()) View.VISIBLE else View.GONE
            }
        } else {
            mainFragment.viewModel.reset()
            mainFragment.view?.findViewById<ImageView>(app.ViewIds.secondRightButton)?.visibility = if (mainFragment.viewModel.hasChanges()) View.VISIBLE else View.GONE
        }
    }
}
