/*
 * Hosts the coupon screen and keeps its presenter and login state in step with the activity
 * lifecycle. onCreate sets the layout, then builds a presenter bound to the coupon_view inside it
 * and hands it the launch extras; onNewIntent swaps in the new intent and asks the presenter to
 * reload. On resume, a logged-in user with auto login sets off a login check through the request
 * type and response callback held by BaseActivity. The repository is told of every pause and
 * resume.
 */
package com.garnotra.ec.coupon

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.garnotra.ec.R
import com.garnotra.ec.base.BaseActivity
import com.garnotra.ec.common.CommonErrorCode
import com.garnotra.ec.network.NetworkCallbacks
import com.garnotra.ec.utils.CommonUtil

class CouponActivity : BaseActivity() {
    
    /**
     * Null until initPresenter runs, and replaced when the login check clears the stored login, so
     * callers go through the safe call operator.
     */
    private var presenter: CouponContract.CouponPresenter? = null

    companion object {
        private val commonUtil: CommonUtil = CommonUtil.getInstance()
    }

    override fun setupUi() {
        setViewCallback(CouponUiSetup())
    }

    override fun initDataLoad() {
        setResponseCallback(CouponDataLoader())
    }

    override fun onViewClick(view: View) {
    }

    
    // 닫기
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
        runOnUiThread {
            overridePendingTransition(
                R.anim.close_enter,
                R.anim.close_exit
            )
        }
    }

    // -- life cycle ------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar))
        // The layout must be set before initPresenter, which looks up coupon_view and casts it;
        // with no such view the cast fails.
        setContentView(R.layout.activity_coupon)

        initPresenter()
        presenter?.setExtras(intent.extras)

        overridePendingTransition(R.anim.open_enter, R.anim.open_exit)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Storing the new intent makes later reads of intent.extras, such as the presenter rebuild
        // in onResume, see its extras.
        setIntent(intent)
        commonUtil.setCurrentActivity(this)
        presenter?.reload()
        
    }

    override fun onPause() {
        super.onPause()
        getCafe24PlusRepository().onActivityPause()
    }

    override fun onResume() {
        super.onResume()
        if (getCafe24PlusRepository().isLoggedIn()) {
            if (getCafe24PlusRepository().isAutoLoginEnabled()) {
                // The request type is set before the callback and the request, since the error
                // handler checks it to tell this response apart.
                setRequestType("logincheck")
                setResponseCallback(object : NetworkCallbacks.ResponseCallback {
                    override fun onSuccess(`object`: Any) {
                        commonUtil.hideProgress()
                    }

                    override fun onError(error: CommonErrorCode) {
                        commonUtil.hideProgress()
                        // The request type is shared activity state, so act only if it is still
                        // the login check. Error code 200 drops the stored login and rebuilds the
                        // presenter on the cleared repository, handing it the current extras.
                        if (this@CouponActivity.getRequestType().equals("logincheck")) {
                            if (error.getCode() == 200) {
                                this@CouponActivity.getCafe24PlusRepository().clearLoginInfo()
                                this@CouponActivity.initPresenter()
                                this@CouponActivity.presenter?.setExtras(this@CouponActivity.intent.extras)
                            }
                        }
                    }
                })
                executeRequest(getRequestParams())
            }
        }

        // Reached whether or not the login check was sent.
        getCafe24PlusRepository().onActivityResume()
    }

    internal fun initPresenter() {
        val cafe24PlusRepository = getCafe24PlusRepository()
        val view = findViewById<View>(R.id.coupon_view) as CouponContract.CouponView
        presenter = CouponPresenterImpl(this, cafe24PlusRepository, view)
    }

}
