/*
 * Returns the host activity's ViewModelStore, so view models created with it are activity-scoped.
 */
package com.quarelor.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ViewModelStoreSupplier internal constructor(private val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
