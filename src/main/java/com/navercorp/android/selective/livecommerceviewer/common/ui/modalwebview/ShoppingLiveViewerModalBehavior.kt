/*
 * A bottom sheet behavior with the XML-inflation constructor, so a layout can name it, plus a
 * lookup from a view.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class ShoppingLiveViewerModalBehavior<V : View>(context: Context, attrs: AttributeSet?) :
    BottomSheetBehavior<V>(context, attrs) {

    companion object {
        /**
         * Throws IllegalArgumentException when the view's layout params are not coordinator params
         * or hold another behavior; the cast to V is unchecked.
         */
        @Suppress("UNCHECKED_CAST")
        fun <V : View> from(view: V): ShoppingLiveViewerModalBehavior<V> =
            (view.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? ShoppingLiveViewerModalBehavior<V>
                ?: throw IllegalArgumentException("The view has no ShoppingLiveViewerModalBehavior")
    }

    /** A cancelable sheet can be swiped away. */
    fun setCancelable(flag: Boolean) {
        // A non-hideable sheet stays up when dragged down.
        isHideable = flag
    }
}
