package com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview

import androidx.fragment.app.Fragment

/** A fragment shown on top of the page in a modal web view. */
open class ModalChildFragment : Fragment() {

    var modalWebViewFragment: ModalWebViewFragment? = null
}
