package com.navercorp.android.selective.livecommerceviewer.model

/** An error of the live viewer; once reported, polling stops. */
class ShoppingLiveViewerError
