/*
 * Picks a ViewModelStore by mode: 0 casts source to Fragment and takes its activity's store, 1
 * casts it to a ViewModelStoreOwner supplier, and other modes throw.
 */
package com.quarelor.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class StoreOwnerSupplier internal constructor(private val mode: Int, private val source: Any) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return when (mode) {
            0 -> (source as Fragment).requireActivity().viewModelStore
            1 -> (source as Function0<ViewModelStoreOwner>).invoke().viewModelStore
            else -> throw kotlin.NullPointerException()
        }
    }
}
