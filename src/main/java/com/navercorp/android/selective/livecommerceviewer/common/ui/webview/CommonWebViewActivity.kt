/*
 * Hosts one WebViewFragment that shows a URL passed in an intent extra, and closes itself when a
 * FinishWebViewEvent arrives on RxBus. start builds the launching intent. onCreate subscribes to
 * events before adding the fragment, and finishes at once if the extra is null or empty. A later
 * start call brings the running instance forward through onNewIntent, which gives the new URL to
 * the stored fragment instead of building another one. The event subscription lives in disposables
 * until onDestroy clears it.
 */
package com.navercorp.android.selective.livecommerceviewer.common.ui.webview

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.common.tools.Events
import com.navercorp.android.selective.livecommerceviewer.common.tools.RxBus
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.addFragment
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.setStatusBarColor
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.setStatusBarLight
import com.navercorp.android.selective.livecommerceviewer.common.ui.base.BaseFragment
import com.navercorp.android.selective.livecommerceviewer.tools.Logger
import io.reactivex.disposables.CompositeDisposable

class CommonWebViewActivity : AppCompatActivity() {

    private val TAG = CommonWebViewActivity::class.java.simpleName
    private val disposables: CompositeDisposable = CompositeDisposable()
    private var currentFragment: WebViewFragment? = null

    companion object {

        fun start(context: Context, url: String) {
            Intent(context, CommonWebViewActivity::class.java).apply {
                // The same extra key is read in addWebViewFragment and onNewIntent, so a change
                // here must be made in all three places.
                putExtra("com.navercorp.android.selective.live.url", url)
                // NEW_TASK allows starting from a non-activity context, and REORDER_TO_FRONT
                // brings an existing instance forward, so that instance receives the URL in
                // onNewIntent.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_USER_ACTION or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            }.also {
                context.startActivity(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_web_view)

        observeEvents()
        addWebViewFragment()
    }

    private fun addWebViewFragment() {
        val url = intent.getStringExtra("com.navercorp.android.selective.live.url")
        if (url.isNullOrEmpty()) {
            this@CommonWebViewActivity.finish()
            return
        }

        // The fragment is kept in a field so that onNewIntent can pass it later URLs.
        currentFragment = WebViewFragment.newInstance(url)
        currentFragment?.let {
            addFragment(it, R.id.fl_container)
        } ?: run {
            Logger.e(TAG, "addWebViewFragment ==> ", NullPointerException("currentFragment is Null"))
        }
    }

    private fun observeEvents() {
        // Clearing first means a repeated call still leaves only one subscription.
        disposables.clear()
        disposables.add(RxBus.events().filter { event ->
            isFinishWebViewEvent(event)
        }.subscribe {
            Logger.d(TAG, "CommonWebViewActivity > init(): event is Events.FinishWebView")
            this@CommonWebViewActivity.finish()
        })
    }

    private fun isFinishWebViewEvent(event: Any) = event is Events.FinishWebViewEvent

    /**
     * Default back handling runs only when no BaseFragment has that tag or handleBackPressed
     * yields null.
     */
    override fun onBackPressed() {
        (supportFragmentManager.findFragmentByTag(WebViewFragment.tag()) as? BaseFragment)?.handleBackPressed()
            ?: run {
                super.onBackPressed()
            }
    }

    override fun onResume() {
        super.onResume()
        // The status bar style is applied again on every resume.
        applyStatusBarStyle()
    }

    override fun onDestroy() {
        // Disposing the subscription stops later events from calling finish on a destroyed
        // activity.
        disposables.clear()
        super.onDestroy()
    }

    private fun applyStatusBarStyle() {
        setStatusBarLight(this@CommonWebViewActivity, true)
        setStatusBarColor(this@CommonWebViewActivity, Color.WHITE)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val url = intent?.getStringExtra("com.navercorp.android.selective.live.url")

        // Logs when either the url or the fragment is missing
        currentFragment?.let { target ->
            url?.let {
                target.updateUrl(url)
            }
        } ?: run {
            Logger.e(TAG, "onNewIntent ==> ", NullPointerException("onNewIntent url is blank"))
        }
    }

}
