package app.split

import android.app.Activity
import android.app.Application
import android.graphics.Point
import android.graphics.RectF
import app.util.DisplayUtils
import com.quarelor.ui.view.AdjustableBordersFrameView

/**
 * Provides the default frame rect: the middle half of the screen width, at full screen height.
 */
class FrameRectProvider(private val frameView: AdjustableBordersFrameView) :
    () -> RectF {
    /**
     * On a 1080 px wide screen this gives left 270 and right 810.
     */
    override fun invoke(): RectF {
        val left = DisplayUtils.screenWidth(frameView.context) / 4f
        val right = DisplayUtils.screenWidth(frameView.context) * 3f / 4
        val point = Point()
        val activity: Activity
        val context = frameView.context
        // Only an Activity fills point; any other non-Application context leaves the height at 0.
        if (context is Activity) {
            activity = context
            activity.windowManager.defaultDisplay.getSize(point)
        }
        // An application context reports its display metrics; otherwise the window size is used
        val screenHeight = (context as? Application)?.resources?.displayMetrics?.heightPixels
                ?: point.y
        return RectF(left, 0f, right, screenHeight.toFloat())
    }
}
