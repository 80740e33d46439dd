package com.navercorp.android.selective.livecommerceviewer.common.ui.base

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    /** Handles a back press; null when it was not handled. */
    open fun handleBackPressed(): Unit? = null
}
