package com.navercorp.android.selective.livecommerceviewer.common.tools.extension

/** The price with digit grouping, e.g. 12345 as "12,345". */
fun Long.formatPrice(): String = String.format("%,d", this)
