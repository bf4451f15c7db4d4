/*
 * Returns the wrapped fragment on each call, as a deferred Fragment source.
 */
package com.quarelor.ui.fragment

import androidx.fragment.app.Fragment

class FragmentSupplier internal constructor(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
