/*
 * Shared no-op (Int) -> Unit callback for callers that need no result.
 */
package com.quarelor.ui

object IntIgnoreCallback : (Int) -> Unit {

    override fun invoke(value: Int) {
        // ignore
    }
}
