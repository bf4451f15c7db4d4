package com.quarelor.ui.fragment

import androidx.browser.customtabs.CustomTabsIntent

object ViewModelCreator : Function0<CustomTabsIntent.Builder> {
    override fun invoke(): CustomTabsIntent.Builder = CustomTabsIntent.Builder()
}
