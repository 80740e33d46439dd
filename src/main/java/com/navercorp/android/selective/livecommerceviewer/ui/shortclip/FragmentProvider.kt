/*
 * Wraps one fixed Fragment as a no-argument function that returns that same instance on each call.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
