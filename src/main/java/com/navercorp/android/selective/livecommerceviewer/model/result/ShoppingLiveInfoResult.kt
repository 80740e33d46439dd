/*
 * A live's status, display type and interval, with flags telling which polling each status stops.
 */
package com.navercorp.android.selective.livecommerceviewer.model.result

/**
 * status must be passed but may be null; the other two default to null.
 */
data class ShoppingLiveInfoResult(
    val status: ShoppingLiveStatus?,
    val displayType: ShoppingLiveDisplayType? = null,
    val dtPollingIntervalInMillis: Long? = null
)

/** A live's status and which polling it stops. */
enum class ShoppingLiveStatus(
    val isStopLiveInfoPolling: Boolean,
    val isStopLiveExtraPolling: Boolean,
    val isStopExtraLongPolling: Boolean,
    val isStopCheckRewardPolling: Boolean
) {
    /** Not on air yet. */
    NONE(false, true, false, true),
    ONAIR(false, false, false, false),
    END(true, true, true, true);

    /**
     * True only for NONE.
     */
    val isNone: Boolean
        get() = this == NONE
}

enum class ShoppingLiveDisplayType {
    NORMAL,
    BLIND;

    /**
     * True only for BLIND.
     */
    val isLiveBlind: Boolean
        get() = this == BLIND
}
