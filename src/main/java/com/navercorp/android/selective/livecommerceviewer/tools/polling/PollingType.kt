package com.navercorp.android.selective.livecommerceviewer.tools.polling

/**
 * Names the polling timers; chat and group ones are toggled together in polling mode.
 */
enum class PollingType {
    LIVE_INFO,
    LIVE_EXTRA,
    LIVE_EXTRA_LONG,
    LIVE_EXTRA_NONE,
    LIVE_DURATION_TIME,
    LIVE_REWARD_CHECK,
    LIVE_CHAT,
    LIVE_GROUP_COUNT,
    LIVE_GROUP_INFO
}
