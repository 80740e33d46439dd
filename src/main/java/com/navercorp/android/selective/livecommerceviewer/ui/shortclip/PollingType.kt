/*
 * Names the three kinds of polling reported to ShortClipListener.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip

enum class PollingType {
    INFO,
    COUNT,
    DT
}
