/*
 * A modal web view's display data, and a mapping to it from a request.
 */
package com.navercorp.android.selective.livecommerceviewer.common.model

import com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview.ModalRequestInfo

/** What a ModalWebViewFragment shows. */
data class ModalDisplayInfo(val url: String)

/**
 * Copies only the url.
 */
fun ModalRequestInfo.convertToModalDisplayInfo() = ModalDisplayInfo(url)
