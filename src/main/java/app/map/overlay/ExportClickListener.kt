/*
 * Handles the export click. It asks for a filename through the route fragment's save dialog and
 * stores the name with a .png suffix in the fragment's arguments. It then exports right away,
 * except on Android M and later, where it first requests storage write permission if that has not
 * been granted.
 */
package app.map.overlay

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import com.quarelor.ui.fragment.RouteFragment

class ExportClickListener(private val routeFragment: RouteFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        RouteFragment.showSaveDialog(routeFragment) { filename ->
            routeFragment.arguments = Bundle().apply {
                // The suffix is added only when missing, so "map" becomes "map.png" and "map.png"
                // stays unchanged.
                putString("KEY_FILENAME", if (filename.endsWith(".png")) filename else "$filename.png")
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val context = routeFragment.context
                // With no context, the callback neither exports nor asks for permission.
                if (context != null) {
                    if (ActivityCompat.checkSelfPermission(context,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Export does not run here; the permission request is tagged with request
                        // code 19.
                        routeFragment.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                19)
                    } else {
                        RouteFragment.onExportClick(routeFragment)
                    }
                }
            } else {
                RouteFragment.onExportClick(routeFragment)
            }
        }
    }
}
