/*
 * A shared TransformationMethod that leaves text untouched, for use on text views.
 */
package com.navercorp.android.selective.livecommerceviewer.common.tools

import android.graphics.Rect
import android.text.method.TransformationMethod
import android.view.View

object TransformationMethods {
    /** Shows the text as it is (no all-caps or password masking). */
    val noTransformation: TransformationMethod = object : TransformationMethod {
        // Returns the source itself, so the view draws exactly its text.
        override fun getTransformation(source: CharSequence?, view: View?): CharSequence? = source

        // No work on focus change, since nothing is transformed.
        override fun onFocusChanged(
            view: View?,
            sourceText: CharSequence?,
            focused: Boolean,
            direction: Int,
            previouslyFocusedRect: Rect?
        ) {
        }
    }
}
