/*
 * Creates a new CustomTabsIntent.Builder on each invoke, usable as a lazy initializer.
 */
package com.quarelor.ui.fragment

import androidx.browser.customtabs.CustomTabsIntent

object CustomTabsBuilderSupplier : Function0<CustomTabsIntent.Builder> {
    override fun invoke(): CustomTabsIntent.Builder = CustomTabsIntent.Builder()
}
