package com.navercorp.android.selective.livecommerceviewer.common.tools

/** Events published on [RxBus]. */
object Events {

    /** Closes the open CommonWebViewActivity. */
    object FinishWebViewEvent
}
