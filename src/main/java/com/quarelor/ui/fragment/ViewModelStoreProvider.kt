/*
 * Supplies the host activity's ViewModelStore whenever invoked, so view models resolved through it
 * are activity-scoped.
 */
package com.quarelor.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(val fragment: Fragment) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
