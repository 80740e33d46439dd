package com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.manager

class PipManager private constructor() {
    /** Whether the viewer plays in picture-in-picture. */
    var isPipMode: Boolean = false

    companion object {
        val instance: PipManager by lazy { PipManager() }
    }
}
