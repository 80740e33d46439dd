package com.navercorp.android.selective.livecommerceviewer.common.tools.extension

/** False or null. */
fun Boolean?.isNotTrue(): Boolean = this != true
