/*
 * Fragment that adds nothing beyond the base fragment's shared behaviour.
 */
package com.quarelor.ui.fragment

open class AboutFragment : BaseFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
