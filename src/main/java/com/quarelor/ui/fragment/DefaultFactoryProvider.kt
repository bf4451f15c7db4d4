/*
 * Supplies the host activity's default ViewModel factory whenever invoked, usable as a
 * factory-producer lambda for lazy view models.
 */
package com.quarelor.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(val fragment: Fragment) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
