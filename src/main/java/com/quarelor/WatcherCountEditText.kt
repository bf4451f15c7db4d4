package com.quarelor

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText

/** An EditText that keeps the text watchers added to it, so that a recycled list row can drop them all. */
class WatcherCountEditText(context: Context, attrs: AttributeSet?) : EditText(context, attrs) {
    private val watchers = ArrayList<TextWatcher>()

    override fun addTextChangedListener(watcher: TextWatcher) {
        super.addTextChangedListener(watcher)
        watchers.add(watcher)
    }

    fun clearTextWatchers() {
        watchers.forEach { removeTextChangedListener(it) }
        watchers.clear()
    }
}
