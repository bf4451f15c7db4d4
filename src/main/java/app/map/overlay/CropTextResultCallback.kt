/*
 * Takes the text ML Kit recognised on the crop screen and has the fragment turn it into splits. It
 * then navigates to the split list screen with those splits as a parcelable array list under the
 * "list" key.
 */
package app.map.overlay

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import com.google.android.gms.tasks.OnSuccessListener
import com.google.mlkit.vision.text.Text
import com.quarelor.R
import com.quarelor.ui.fragment.CropImageFragment

class CropTextResultCallback(
    val fragment: CropImageFragment,
) : OnSuccessListener<Text> {
    override fun onSuccess(result: Text) {
        val bundle = Bundle().apply {
            putParcelableArrayList("list", fragment.buildSplits(result))
        }
        fragment.findNavController().navigate(
            R.id.action_cropImageFragment__to_splitListFragment_,
            bundle,
        )
    }
}
