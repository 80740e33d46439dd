/*
 * A full-screen AppCompatDialog that wraps whatever is passed to setContentView in a
 * CoordinatorLayout container, putting it inside a bottom-sheet FrameLayout driven by
 * ShoppingLiveViewerModalBehavior. The cancelable flag is kept locally and pushed to the behavior
 * once one exists. A click on the outside view cancels the dialog when allowed. Back presses pop
 * the parent fragment's child back stack while it holds more than one fragment, and only then fall
 * through to the dialog's default handling.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.modalwebview

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.bumptech.glide.manager.SupportRequestManagerFragment
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.common.tools.DebugLogger

@Suppress("unused")
class ModalWebViewDialog @JvmOverloads constructor(
    context: Context?, theme: Int = 0
) : AppCompatDialog(context, theme) {

    companion object {
        private val TAG = ModalWebViewDialog::class.java.simpleName
    }

    /**
     * Replaced on every setContentView call, so it belongs to the latest container.
     */
    private lateinit var mBehavior: ShoppingLiveViewerModalBehavior<FrameLayout>
    private var modalParentFragment: Fragment? = null
    /**
     * Local copy of the cancelable flag, read by the outside-click handler and applied to each new
     * behavior; it starts true.
     */
    private var mCancelable = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.run {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun setCancelable(flag: Boolean) {
        super.setCancelable(flag)

        // mBehavior exists only after a setContentView call, which applies the stored flag to it,
        // so before that only the flag is stored.
        if (mCancelable != flag) {
            mCancelable = flag
            if (::mBehavior.isInitialized) mBehavior.setCancelable(flag)
        }
    }

    override fun setContentView(@LayoutRes layoutResId: Int) {
        super.setContentView(createLayout(layoutResId, null, null))
    }

    override fun setContentView(view: View) {
        super.setContentView(createLayout(0, view, null))
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        super.setContentView(createLayout(0, view, params))
    }

    private fun createLayout(
        @LayoutRes layoutResId: Int,
        viewCompat: View?,
        params: ViewGroup.LayoutParams?
    ): View {
        val container = View.inflate(context, R.layout.modal_dialog_container, null) as CoordinatorLayout

        // A layout id is used only when no view is passed; for example, setContentView(view)
        // passes 0 and the view, so the view itself is added.
        val view = if (layoutResId != 0 && viewCompat == null) {
            layoutInflater.inflate(layoutResId, container, false)
        } else {
            viewCompat
        }

        val bottomSheet =
            container.findViewById<FrameLayout>(R.id.modal_bottom_sheet).also {
                mBehavior = ShoppingLiveViewerModalBehavior.from(it)
                mBehavior.setCancelable(mCancelable)
            }

        if (params == null) {
            bottomSheet.addView(view)
        } else {
            bottomSheet.addView(view, params)
        }

        // Cancels only while cancelable and still showing, so clicks after dismissal do nothing.
        container.findViewById<View>(R.id.modal_touch_outside).setOnClickListener {
            handleCancelClick(this, it)
        }

        return container
    }

    private fun handleCancelClick(dialog: ModalWebViewDialog, view: View) {
        if (dialog.mCancelable && dialog.isShowing) {
            dialog.cancel()
        }
    }

    @Suppress("unused")
    fun setModalParentFragment(fragment: Fragment) {
        modalParentFragment = fragment
    }

    @Suppress("unused")
    fun setBehaviorState(state: Int) {
        mBehavior.setState(state)
    }

    override fun onBackPressed() {
        // Glide's request manager fragments are not counted
        val fragmentCount =
            modalParentFragment?.childFragmentManager?.fragments?.count {
                it !is SupportRequestManagerFragment
            } ?: 0

        DebugLogger.log(
            TAG,
            "fragmentCount=$fragmentCount, nameList=${
                modalParentFragment?.childFragmentManager?.fragments?.map {
                    it::class.java.simpleName
                }
            }"
        )

        // For example, with two non-Glide child fragments one is popped; with no parent fragment
        // set the count is 0, so the dialog handles back itself.
        if (fragmentCount > 1) {
            modalParentFragment?.childFragmentManager?.popBackStack()
        } else {
            super.onBackPressed()
        }
    }
}
