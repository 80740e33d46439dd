/*
 * Callbacks for gaining and losing a network; either may get null.
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools

import android.net.Network

interface NetworkStateListener {
    fun onAvailable(network: Network?)

    fun onLost(network: Network?)
}
