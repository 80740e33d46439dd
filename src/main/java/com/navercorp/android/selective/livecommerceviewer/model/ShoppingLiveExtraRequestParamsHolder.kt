package com.navercorp.android.selective.livecommerceviewer.model

/** Holds the parameters of the live extra request. */
class ShoppingLiveExtraRequestParamsHolder {
    var pollingMode: Boolean = false
        private set

    fun updatePollingMode(pollingMode: Boolean) {
        this.pollingMode = pollingMode
    }
}
