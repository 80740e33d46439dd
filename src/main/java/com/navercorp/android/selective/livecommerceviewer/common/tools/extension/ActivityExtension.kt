/*
 * Activity helpers for adding fragments and styling the status bar.
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools.extension

import android.app.Activity
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** Adds [fragment] to [containerId], tagged with its class's simple name. */
fun FragmentActivity.addFragment(fragment: Fragment, @IdRes containerId: Int) {
    // commit runs asynchronously, so the fragment is attached later. Afterwards, findFragmentByTag
    // with the class's simple name finds it.
    supportFragmentManager.beginTransaction()
        .add(containerId, fragment, fragment::class.java.simpleName)
        .commit()
}

fun setStatusBarColor(activity: Activity, @ColorInt color: Int) {
    // Takes an ARGB color int, not a resource id.
    activity.window.statusBarColor = color
}

/** A light status bar gets dark icons. */
fun setStatusBarLight(activity: Activity, light: Boolean) {
    activity.window.run {
        // The compat controller sets the light-icons flag on this window's decor view.
        WindowInsetsControllerCompat(this, decorView).isAppearanceLightStatusBars = light
    }
}
