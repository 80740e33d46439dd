package com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview

/** A request to show the page at [url] in a modal web view. */
data class ModalRequestInfo(val url: String)
