/*
 * View helpers for the keyboard, clicks and visibility.
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools.extension

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Does nothing when the input method service is unavailable.
 */
fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.hideSoftInputFromWindow(windowToken, 0)
}

fun View.setOnClickAction(action: () -> Unit) {
    // The clicked view is dropped; action runs on every click.
    setOnClickListener { action() }
}

fun View.setVisibleOrGone(visible: Boolean) {
    // GONE, not INVISIBLE, so a hidden view takes no layout space.
    visibility = if (visible) View.VISIBLE else View.GONE
}
