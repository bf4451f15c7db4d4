/*
 * Base fragment that gives subclasses a view lookup cache built on first use, an error dialog, a
 * toggle for the activity's progress overlay and back-button navigation. The cache is emptied
 * whenever the view is destroyed, so lookups never outlive their view.
 */
package com.quarelor.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import app.ViewIds

import com.quarelor.R
import com.quarelor.ui.MainActivity

open class BaseFragment : Fragment() {

    private var cachedViews: HashMap<Int, View?>? = null

    open fun getCachedView(id: Int): View? {
        val cache = cachedViews ?: HashMap<Int, View?>().also { cachedViews = it }
        // A miss falls back to findViewById on the current view. A null result is not cached, so
        // that lookup is tried again on the next call.
        return cache[id] ?: view?.findViewById<View>(id)?.also { cache[id] = it }
    }

    open fun clearCachedViews() {
        cachedViews?.clear()
    }

    open fun clearViewCache() {
        clearCachedViews()
    }

    fun showErrorDialog(error: String) {
        AlertDialog.Builder(requireContext()).apply {
            setMessage(error)
            setPositiveButton(R.string.ok, null)
        }.show()
    }

    fun setProgressVisible(isVisible: Boolean) {
        (activity as? MainActivity)?.findViewById<FrameLayout>(ViewIds.progressLayout)?.apply {
            visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(ViewIds.backButton)?.setOnClickListener {
            findNavController().navigateUp()
        }
    }
}
