/*
 * Runs IntroActivity end to end against the local shop server and reads its dialogs through
 * ShadowDialog. Each case launches the intro, checks the latest dialog's message and taps a
 * button. It then checks which activity opened, reading the address from the started intent's url
 * extra. Between cases, tearDown and setUp restart the server with fresh app info, while the
 * stored preferences carry over.
 */
package com.garnotra.ec.intro

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import com.garnotra.ec.R
import com.garnotra.ec.data.source.DataRepository
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import prefs.PreferenceUtil
import stubs.ShopServer

@RunWith(RobolectricTestRunner::class)
class IntroActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceUtil.getInstance(app)
    private lateinit var server: ShopServer
    private val main = "http://localhost:18089/main"

    @Before fun setUp() {
        // Every run starts with the main page address in the app info.
        server = ShopServer(18089).start().apply { appInfo["main_url"] = main }
        // Marking notifications as already asked keeps that dialog out of cases that do not test
        // it.
        prefs.putBoolean(IntroPresenter.KEY_NOTIFICATION_ASKED, true)
    }

    @After fun tearDown() = server.stop()

    /** Idles the main looper until no request's progress shows (the answers come from another thread). */
    private fun settle() {
        for (i in 0 until 500) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
            // Returns once no plain Dialog, the progress one, is showing; otherwise it gives up
            // after about five seconds.
            if (ShadowDialog.getShownDialogs().none { it.javaClass == Dialog::class.java && it.isShowing }) return
        }
    }

    /**
     * Defaults to the launcher intent and settles before returning the activity.
     */
    private fun launch(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!) =
        Robolectric.buildActivity(IntroActivity::class.java, intent).setup().get().also { settle() }

    private fun message() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_message).text.toString()

    private fun tap(button: Int) { ShadowDialog.getLatestDialog().findViewById<TextView>(button).performClick(); settle() }

    /**
     * Consumes the next started activity, so each call sees a newer one; it gives null when
     * nothing was opened.
     */
    private fun opened() = shadowOf(app).nextStartedActivity?.getStringExtra("com.navercorp.android.selective.live.url")

    @Test fun launcherOpensTheMainPageFromTheAppInfoAndADeepLinkItsAddress() {
        // The intro finishes itself once it hands the main address on.
        assertTrue(launch().isFinishing)
        assertEquals(main, opened())
        // The url query parameter is percent-decoded before it is opened.
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("garnotra://open?url=http%3A%2F%2Flocalhost%3A18089%2Fsale")))
        assertEquals("http://localhost:18089/sale", opened())
    }

    /**
     * One dialog scenario: the expected message, the button to tap, the preparation before launch
     * and the check after the tap.
     */
    private class Case(val message: String, val button: Int, val setup: () -> Unit, val check: (Activity) -> Unit)

    /**
     * Covers network retry, the update and its skip, language, screen lock recommend and require,
     * and the notification prompt. The retry case restarts the server before tapping confirm again
     * and then expects the main page.
     */
    @Test fun eachDialogButtonLeadsWhereItSays() {
        /**
         * Shared check that the main page address was opened.
         */
        val toMain: (Activity) -> Unit = { assertEquals(main, opened()) }
        listOf(
            Case("Cannot connect to the network. Please check your connection.", R.id.dialog_confirm,
                { server.stop() }, { assertNull(opened()); server.start(); tap(R.id.dialog_confirm); toMain(it) }),
            Case("A new version of the app is out. Update now?", R.id.dialog_confirm, { server.appInfo["latest_version"] = "2.0.0" },
                { assertEquals("http://localhost:18089/update", shadowOf(app).nextStartedActivity.dataString) }),
            Case("A new version of the app is out. Update now?", R.id.dialog_cancel, { server.appInfo["latest_version"] = "2.0.0" },
                { toMain(it); assertEquals("2.0.0", prefs.getString(IntroPresenter.KEY_SKIPPED_VERSION, null)) }),
            Case("The app will follow the device language.", R.id.dialog_confirm, { server.appInfo["languages"] = listOf("ko_KR") },
                { toMain(it); assertEquals("ko_KR", prefs.getString(IntroPresenter.KEY_LOCALE, null)) }),
            Case("The app will follow the device language.", R.id.dialog_confirm,
                { prefs.putString(IntroPresenter.KEY_LAST_LANGUAGE, "ko") }, toMain),
            Case("Lock it", R.id.dialog_cancel, { server.appInfo["screen_lock"] = "recommend"; server.appInfo["screen_lock_message"] = "Lock it" },
                { toMain(it); assertTrue(prefs.getBoolean(IntroPresenter.KEY_SKIP_INTRO, false)) }),
            Case("Allow notifications about shop news and benefits?", R.id.dialog_cancel,
                { prefs.putBoolean(IntroPresenter.KEY_NOTIFICATION_ASKED, false) },
                { toMain(it); assertTrue(prefs.getBoolean(IntroPresenter.KEY_NOTIFICATION_ASKED, false)) }),
            Case("Please set a screen lock in the security settings.", R.id.dialog_confirm, { server.appInfo["screen_lock"] = "require" }) {
                // Confirming the required screen lock opens the security settings.
                val settings = shadowOf(app).nextStartedActivity
                assertEquals(Settings.ACTION_SECURITY_SETTINGS, settings.action)
                // A cancelled result from the settings screen leads to the closing dialog.
                shadowOf(it).receiveResult(settings, Activity.RESULT_CANCELED, null)
                assertEquals("Closing the app.", message())
            },
        ).forEachIndexed { i, case ->
            case.setup()
            val activity = launch()
            // The case index in the message tells which case failed.
            assertEquals("case $i", case.message, message())
            tap(case.button)
            case.check(activity)
            // Restarts the server with clean app info before the next case.
            tearDown()
            setUp()
        }
    }

    /**
     * Covers a closed service, a wrong password, a back press with the server down and a missing
     * active network. Each ends with confirm finishing the intro and opening nothing.
     */
    @Test fun deadEndsCloseTheIntroWithoutOpeningTheShop() {
        // A login intent with a password the server rejects.
        val login = Intent(IntroPresenter.ACTION_LOGIN).putExtra("member_id", "shopper").putExtra("password", "wrong")
        listOf<Triple<String, () -> Unit, () -> Activity>>(
            Triple("Closed today", { server.appInfo["service_open"] = false; server.appInfo["service_message"] = "Closed today" }, { launch() }),
            Triple("The ID or password is wrong.", {}, { launch(login) }),
            Triple("The app will now close.", { server.stop() }, { launch().apply { onBackPressed() } }),
            Triple("Cannot connect to the network. Please check your connection.",
                { shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null) }, { launch() }),
        ).forEach { (text, setup, start) ->
            setup()
            // The start lambda also chooses how to launch, so the back press case can act on the
            // activity before the check.
            val activity = start()
            assertEquals(text, message())
            tap(R.id.dialog_confirm)
            assertTrue(text, activity.isFinishing)
            assertNull(text, opened())
            tearDown()
            setUp()
        }
    }

    /**
     * An expired stored login is cleared, yet the main page still opens. A login intent with the
     * right password and auto_login stores the server's token and enables auto-login.
     */
    @Test fun loginStepRechecksAStoredLoginAndStoresAnActionsLogin() {
        val repository = DataRepository.getInstance(app)
        repository.saveLoginInfo("shopper", "expired", true)
        launch()
        assertFalse(repository.isLoggedIn)
        assertEquals(main, opened())

        launch(Intent(IntroPresenter.ACTION_LOGIN).putExtra("member_id", "shopper").putExtra("password", "shop1234").putExtra("auto_login", true))
        assertEquals(server.tokens["shopper"], repository.token)
        assertTrue(repository.isAutoLoginEnabled)
        assertEquals(main, opened())
    }
}
