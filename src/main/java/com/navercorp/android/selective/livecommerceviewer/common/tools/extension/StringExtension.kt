package com.navercorp.android.selective.livecommerceviewer.common.tools.extension

/** The trimmed text, or null when it is null or blank. */
fun String?.trimmedOrNull(): String? = this?.trim()?.takeIf { it.isNotEmpty() }
