/*
 * Checks two BaseActivity services through a minimal subclass: request callbacks against the local
 * shop server, and the permission check with its result listener. The request helper drives the
 * activity's own sequence of setResponseCallback, setRequestType and executeRequest. It then pumps
 * the main looper until an answer arrives.
 */
package com.garnotra.ec.base

import android.Manifest
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper
import android.view.View
import com.garnotra.ec.common.CommonErrorCode
import com.garnotra.ec.network.NetworkCallbacks
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ShopServer

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {
    /**
     * Empty overrides, so only the base class behaviour is exercised.
     */
    class TestActivity : BaseActivity() {
        override fun setupUi() {}
        override fun initDataLoad() {}
        override fun onViewClick(view: View) {}
    }

    /**
     * JUnit builds a new test instance per test, so each test gets a fresh, fully set-up activity.
     */
    private val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()

    /** Sends a request of the type with the stored login; returns the answer and whether it came on the main thread. */
    private fun request(type: String): Pair<Any?, Boolean> {
        var answer: Pair<Any?, Boolean>? = null
        // Evaluated inside the callback, so it records the thread the answer actually came on.
        val onMain = { Looper.myLooper() == Looper.getMainLooper() }
        activity.setResponseCallback(object : NetworkCallbacks.ResponseCallback {
            override fun onSuccess(`object`: Any) { answer = `object` to onMain() }
            override fun onError(error: CommonErrorCode) { answer = error to onMain() }
        })
        activity.setRequestType(type)
        activity.executeRequest(activity.getRequestParams())
        // Waits at most 200 rounds of 25 ms, about five seconds; the !! below then fails if
        // nothing came.
        for (i in 0 until 200) {
            if (answer != null) break
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return answer!!
    }

    @Test
    fun executeRequestAnswersTheCallbackOnTheMainThread() {
        val server = ShopServer(18089).start()
        try {
            // The server's app info answers with a JSONObject whose latest_version is 1.0.0.
            val (info, infoOnMain) = request("appinfo")
            assertTrue(infoOnMain)
            assertEquals("1.0.0", (info as JSONObject).getString("latest_version"))

            // With the stale stored token, logincheck answers with an error of code 200, still on
            // the main thread.
            activity.getCafe24PlusRepository().saveLoginInfo("shopper", "stale", true)
            val (expired, expiredOnMain) = request("logincheck")
            assertTrue(expiredOnMain)
            assertEquals(200, (expired as CommonErrorCode).getCode())
        } finally {
            server.stop()
        }
        // With the server stopped, the same request still answers on the main thread, now with
        // NETWORK_ERROR.
        val (down, downOnMain) = request("appinfo")
        assertTrue(downOnMain)
        assertEquals(CommonErrorCode.NETWORK_ERROR, (down as CommonErrorCode).getCode())
    }

    @Test
    fun checkPermissionsRequestsMissingOnesAndAnswersTheListener() {
        val permissions = arrayOf(Manifest.permission.POST_NOTIFICATIONS)
        val answers = mutableListOf<Boolean>()
        activity.setPermissionResultCallback { answers += it }

        // A missing permission makes checkPermissions return false and request exactly the given
        // array.
        assertFalse(activity.checkPermissions(permissions))
        assertArrayEquals(permissions, shadowOf(activity).lastRequestedPermission.requestedPermissions)
        // Each result under PERMISSION_REQUEST_CODE reaches the listener: denied gives false,
        // granted gives true.
        activity.onRequestPermissionsResult(BaseActivity.PERMISSION_REQUEST_CODE, permissions, intArrayOf(PERMISSION_DENIED))
        activity.onRequestPermissionsResult(BaseActivity.PERMISSION_REQUEST_CODE, permissions, intArrayOf(PERMISSION_GRANTED))
        assertEquals(listOf(false, true), answers)

        // Once the permission is granted, the same check returns true.
        shadowOf(activity.application).grantPermissions(*permissions)
        assertTrue(activity.checkPermissions(permissions))
    }
}
