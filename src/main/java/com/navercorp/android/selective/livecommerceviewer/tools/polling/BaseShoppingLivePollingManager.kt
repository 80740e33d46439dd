/*
 * Keeps one PollingTimer per PollingType, each of which calls the listener's onPolling with its
 * own type, and decides which of them run for a live viewer. Page selection, errors, new live
 * info, polling-mode and interval changes arrive through the PollingController overrides.
 * Lifecycle and network callbacks arrive the same way, and each of these stores its state and then
 * calls reCheckCheckPoll. The protected check methods each start or stop one timer from the shared
 * liveInfoResult, viewerRequestInfo and pollingMode. Clearing liveInfoResult on start, page
 * selection and network return puts their guards back into the before-live-info state until
 * changeLiveInfo supplies a result.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.polling

import android.net.Network
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.navercorp.android.selective.livecommerceviewer.common.tools.ConnectionUtils
import com.navercorp.android.selective.livecommerceviewer.common.tools.DebugLogger
import com.navercorp.android.selective.livecommerceviewer.common.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveExtraRequestParamsHolder
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerError
import com.navercorp.android.selective.livecommerceviewer.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.model.result.ShoppingLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.manager.PipManager
import com.navercorp.android.selective.livecommerceviewer.tools.Logger
import polling.PollingTimer
import java.util.NoSuchElementException

/**
 * logTag defaults to this base class's simple name, and listener may be null, in which case every
 * timer tick does nothing.
 */
internal abstract class BaseShoppingLivePollingManager(
    protected val viewerRequestInfo: ShoppingLiveViewerRequestInfo?,
    private val liveExtraRequestParamsHolder: ShoppingLiveExtraRequestParamsHolder?,
    protected val listener: PollingListener? = null,
    private val logTag: String = BaseShoppingLivePollingManager::class.java.simpleName
) : PollingController {
    companion object {
        private val TAG = BaseShoppingLivePollingManager::class.java.simpleName
    }

    /**
     * 라이브 정보
     */
    protected var liveInfoResult: ShoppingLiveInfoResult? = null

    /**
     * 라이브 Page Selected
     */
    protected var onPageSelected: Boolean = false

    /**
     * 라이브 폴링모드 시작시간
     */
    private var pollingModeStartTimeMillis = 0L

    /**
     * 폴링모드 여부
     */
    protected var pollingMode: Boolean = false

    /**
     * 라이브 뷰어 에러
     */
    protected var error: ShoppingLiveViewerError? = null

    /**
     * Only read here in the reward-check log lines; it stays empty until something assigns it.
     */
    protected var statUniqueId: String = ""

    /**
     * 폴링 관리 맵
     * key : [PollingType] 이름
     * value : [PollingTimer]
     */
    private val pollingMap = hashMapOf<String, PollingTimer>()

    /**
     * Registers a timer for each of the nine types up front, so start, stop and interval lookups
     * find an entry; intervals are in the unit read back as intervalMilli, e.g. LIVE_INFO 7000 and
     * LIVE_REWARD_CHECK 1000.
     */
    init {
        pollingMap[PollingType.LIVE_INFO.name] = PollingTimer(
            7000L
        ) { listener?.onPolling(PollingType.LIVE_INFO) }
        pollingMap[PollingType.LIVE_EXTRA.name] = PollingTimer(
            60000L
        ) { listener?.onPolling(PollingType.LIVE_EXTRA) }
        pollingMap[PollingType.LIVE_EXTRA_LONG.name] = PollingTimer(
            6000000L
        ) { listener?.onPolling(PollingType.LIVE_EXTRA_LONG) }
        pollingMap[PollingType.LIVE_EXTRA_NONE.name] = PollingTimer(
            5000L
        ) { listener?.onPolling(PollingType.LIVE_EXTRA_NONE) }
        pollingMap[PollingType.LIVE_DURATION_TIME.name] = PollingTimer(
            30000L
        ) { listener?.onPolling(PollingType.LIVE_DURATION_TIME) }
        pollingMap[PollingType.LIVE_REWARD_CHECK.name] = PollingTimer(
            1000L
        ) { listener?.onPolling(PollingType.LIVE_REWARD_CHECK) }
        pollingMap[PollingType.LIVE_CHAT.name] = PollingTimer(
            5000L
        ) { listener?.onPolling(PollingType.LIVE_CHAT) }
        pollingMap[PollingType.LIVE_GROUP_COUNT.name] = PollingTimer(
            30000L
        ) { listener?.onPolling(PollingType.LIVE_GROUP_COUNT) }
        pollingMap[PollingType.LIVE_GROUP_INFO.name] = PollingTimer(
            30000L
        ) { listener?.onPolling(PollingType.LIVE_GROUP_INFO) }
    }

    /**
     * 폴링 타이머 변경함수
     */
    private fun replacePollingTimer(type: PollingType, interval: Long) {
        // The old timer is stopped before removal so it does not keep firing once the map drops
        // its reference.
        if (pollingMap.containsKey(type.name)) {
            pollingMap.getValue(type.name).stop()
            pollingMap.remove(type.name)
        }
        // Only these five types are rebuilt, and they are the only ones passed in from this class;
        // this method does not call start on the new timer, and only LIVE_CHAT passes initialDelay
        // equal to the interval.
        when (type) {
            PollingType.LIVE_EXTRA, PollingType.LIVE_DURATION_TIME, PollingType.LIVE_GROUP_COUNT, PollingType.LIVE_GROUP_INFO -> {
                pollingMap[type.name] = PollingTimer(
                    interval
                ) { listener?.onPolling(type) }
            }
            PollingType.LIVE_CHAT -> {
                pollingMap[type.name] = PollingTimer(
                    interval,
                    initialDelay = interval
                ) { listener?.onPolling(type) }
            }
            else -> {}
        }
    }

    /**
     * 현재 Polling 간격과 비교후 변경 여부 판단
     */
    private fun checkAndUpdatePollingInterval(type: PollingType, interval: Long) {
        // An equal interval leaves the running timer alone; an absent entry reads as 0 from
        // getPollingInterval, so any nonzero interval rebuilds it.
        if (getPollingInterval(type) == interval) {
            return
        }
        DebugLogger.d(
            logTag,
            "$logTag::checkAndUpdatePollingInterval::${viewerRequestInfo?.liveId} ==> ${type.name}::updateInterval::$interval"
        )
        // stopPolling logs the stop if the timer was running; replacePollingTimer then stops it
        // again and swaps in a new one.
        stopPolling(type)
        replacePollingTimer(type, interval)
    }

    /**
     * PIP 상태인지 여부
     */
    private val pipMode: Boolean
        get() = PipManager.instance.isPipMode

    /**
     * 폴링 간격 반환함수
     */
    private fun getPollingInterval(type: PollingType): Long {
        // getValue throws NoSuchElementException for an absent key; that is logged and mapped to
        // 0, which checkAndUpdatePollingInterval treats as a differing interval.
        return try {
            pollingMap.getValue(type.name).intervalMilli
        } catch (na: NoSuchElementException) {
            Logger.e(logTag, "[$logTag]::getPollingInterval ==> message:${na.message}", na)
            0L
        }
    }

    /**
     * LiveInfo 빈값
     */
    private fun clearLiveInfoResult() {
        liveInfoResult = null
    }

    private fun isStoppedPolling(type: PollingType): Boolean {
        // An absent entry is logged and reported as not stopped, returning false.
        return try {
            pollingMap.getValue(type.name).isStopped()
        } catch (na: NoSuchElementException) {
            Logger.e(logTag, "[$logTag]::isStoppedPolling ==> message:${na.message}", na)
            false
        }
    }

    /**
     * Reads the timer's state before the start or stop happens, so only real transitions are
     * logged: a start line only if the timer is stopped, a stop line only if it is running, and
     * nothing for an absent entry.
     */
    private fun logPollingState(type: PollingType, isStartLog: Boolean) {
        if (isStartLog) {
            if (pollingMap[type.name]?.isStopped() == true) {
                Logger.d(
                    logTag,
                    "${if (pipMode) "PIP" else "풀뷰어"}: ${type.name} 폴링 시작"
                )
            }
        } else {
            if (pollingMap[type.name]?.isStopped() == false) {
                Logger.d(
                    logTag,
                    "${if (pipMode) "PIP" else "풀뷰어"}: ${type.name} 폴링 정지"
                )
            }
        }
    }

    override fun onPageSelected(selected: Boolean) {
        // Selecting a page always drops cached live info, even when it was already selected, so
        // the next checks treat the viewer as not having live info yet.
        if (selected) {
            clearLiveInfoResult()
        }
        // Only a real change of selection re-evaluates the timers; repeated calls with the same
        // value stop here.
        if (this.onPageSelected == selected) {
            return // 상태변경 없음
        }
        this.onPageSelected = selected
        reCheckCheckPoll()
    }

    /**
     * The log runs before start because it reads the pre-start state; an absent entry is skipped
     * by the safe call.
     */
    protected fun startPolling(type: PollingType) {
        logPollingState(type, true)
        pollingMap[type.name]?.start()
    }

    protected fun stopPolling(type: PollingType) {
        logPollingState(type, false)
        pollingMap[type.name]?.stop()
    }

    /**
     * The error is kept for later checks and the timers are re-evaluated at once.
     */
    override fun onError(error: ShoppingLiveViewerError) {
        this.error = error
        reCheckCheckPoll()
    }

    /**
     * Stays 0 until polling mode is first switched on in changePollingMode.
     */
    override fun getPollingModeStartTimeMillis(): Long {
        return pollingModeStartTimeMillis
    }

    override fun changeLiveInfo(result: ShoppingLiveInfoResult?) {
        DebugLogger.d(
            logTag,
            "[$logTag]::changeLiveInfo::${viewerRequestInfo?.liveId} ==> liveInfoIsNull:${result == null}"
        )
        // A null result is accepted and puts the viewer back into the before-live-info state.
        this.liveInfoResult = result
        reCheckCheckPoll()
    }

    /**
     * 라이브 방송 시간 폴링
     */
    protected open fun checkDtPolling() {
        // Without request info nothing changes, not even a stop.
        val requestInfo = viewerRequestInfo ?: return
        // The duration timer runs for live or replay viewers only; any other request stops it.
        if (!requestInfo.isLive && !requestInfo.isReplay) {
            DebugLogger.d(
                logTag,
                "[$logTag]::checkDtPolling::${requestInfo.liveId} ==> status:${liveInfoResult?.status}:STOP"
            )
            stopPolling(type = PollingType.LIVE_DURATION_TIME)
        } else {
            // Before live info arrives the timer keeps its current state, since its interval comes
            // from that info.
            if (beforeReceiveLiveInfoResult) {
                DebugLogger.d(
                    logTag,
                    "[$logTag]::checkDtPolling ==> liveInfoResult is null"
                )
                return
            }
            if (liveInfoResult?.displayType?.isLiveBlind == true) {
                DebugLogger.d(
                    logTag,
                    "[$logTag]::checkDtPolling ==> checkDtPolling is blind"
                )
                stopPolling(type = PollingType.LIVE_DURATION_TIME)
                return
            }
            // 정지된 타이머는 라이브 정보의 간격으로 다시 생성
            if (isStoppedPolling(PollingType.LIVE_DURATION_TIME)) {
                // Only a stopped timer is rebuilt, so a running one keeps its interval; e.g.
                // dtPollingIntervalInMillis 10000 replaces a stopped 30000 timer, while a null
                // value falls back to 30000.
                replacePollingTimer(
                    PollingType.LIVE_DURATION_TIME,
                    liveInfoResult?.dtPollingIntervalInMillis ?: 30000L
                )
            }
            DebugLogger.d(
                logTag,
                "[$logTag]::checkDtPolling::${requestInfo.liveId} ==> status:${liveInfoResult?.status}:START"
            )
            startPolling(type = PollingType.LIVE_DURATION_TIME)
        }
    }

    /**
     * 라이브 상태연장 폴링
     */
    protected open fun checkExtraLongPolling() {
        // Extra-long polling applies only when isNotTrue() fails for isLive; otherwise the timer
        // is stopped.
        if (viewerRequestInfo?.isLive.isNotTrue()) {
            DebugLogger.d(
                logTag,
                "[$logTag]::checkExtraLongPolling::${viewerRequestInfo?.liveId}:: ==> is not Live, STOP"
            )
            stopPolling(type = PollingType.LIVE_EXTRA_LONG)
            return
        }
        DebugLogger.d(
            logTag,
            "[$logTag]::checkExtraLongPolling::${viewerRequestInfo?.liveId}:: ==> status:${liveInfoResult?.status}, ${if (liveInfoResult?.status?.isStopExtraLongPolling == false) "START" else "STOP"}"
        )
        // With no status yet the timer keeps its current state; otherwise the status's
        // isStopExtraLongPolling flag alone decides.
        liveInfoResult?.status?.let {
            if (it.isStopExtraLongPolling) {
                stopPolling(type = PollingType.LIVE_EXTRA_LONG)
            } else {
                startPolling(type = PollingType.LIVE_EXTRA_LONG)
            }
        }
    }

    /**
     * 라이브 NONE 상태 부가정보 폴링
     */
    protected open fun checkExtraNoneStatusPolling() {
        if (viewerRequestInfo?.isLive.isNotTrue()) {
            DebugLogger.d(
                logTag,
                "[$logTag]::checkExtraNoneStatusPolling::${viewerRequestInfo?.liveId}:: ==> is not Live, STOP"
            )
            stopPolling(type = PollingType.LIVE_EXTRA_NONE)
            return
        }
        DebugLogger.d(
            logTag,
            "[$logTag]::checkExtraNoneStatusPolling::${viewerRequestInfo?.liveId}:: ==> status:${liveInfoResult?.status}, ${if (liveInfoResult?.status?.isNone == true) "START" else "STOP"}"
        )
        // Runs only while the status is NONE and stops for every other status; a null status
        // leaves the timer untouched.
        liveInfoResult?.status?.let {
            if (it.isNone) {
                startPolling(type = PollingType.LIVE_EXTRA_NONE)
            } else {
                stopPolling(type = PollingType.LIVE_EXTRA_NONE)
            }
        }
    }

    /**
     * 라이브 부가정보 폴링
     */
    protected open fun checkExtraPolling() {
        if (viewerRequestInfo?.isLive.isNotTrue()) {
            DebugLogger.d(
                logTag,
                "[$logTag]::checkExtraPolling::${viewerRequestInfo?.liveId}:: ==> is not Live, STOP"
            )
            stopPolling(type = PollingType.LIVE_EXTRA)
            return
        }
        DebugLogger.d(
            logTag,
            "[$logTag]::checkExtraPolling::${viewerRequestInfo?.liveId}:: ==> status:${liveInfoResult?.status}, ${if (liveInfoResult?.status?.isStopLiveExtraPolling.isNotTrue()) "START" else "STOP"}"
        )
        // Blind display is checked before the status, so a blind live stops the extra timer
        // whatever the status says; this log goes to TAG rather than logTag.
        if (liveInfoResult?.displayType?.isLiveBlind == true) {
            DebugLogger.d(
                TAG,
                "[ShoppingLiveViewerPollingManager]::checkExtraPolling ==> checkExtraPolling is blind"
            )
            stopPolling(type = PollingType.LIVE_EXTRA)
            return
        }
        liveInfoResult?.status?.let {
            if (it.isStopLiveExtraPolling) {
                stopPolling(type = PollingType.LIVE_EXTRA)
            } else {
                startPolling(type = PollingType.LIVE_EXTRA)
            }
        }
    }

    /**
     * 라이브 정보 체크 (라이브 정보 폴링)
     */
    protected open fun checkingLiveInfoPolling() {
        // 라이브가 아니면 라이브 정보 폴링 중지
        if (viewerRequestInfo?.isLive.isNotTrue()) {
            DebugLogger.d(
                logTag,
                "[$logTag]::checkingLiveInfoPolling::${viewerRequestInfo?.liveId}:: ==> is not Live, STOP"
            )
            stopPolling(type = PollingType.LIVE_INFO)
            return
        }

        // 라이브 정보가 아직 없으면 라이브 정보 폴링 시작
        if (beforeReceiveLiveInfoResult) {
            DebugLogger.d(
                TAG,
                "[$logTag]::checkingLiveInfoPolling::${viewerRequestInfo?.liveId}:: ==> isFirstLiveInfoResult START}"
            )
            startPolling(type = PollingType.LIVE_INFO)
            return
        }
        // Once live info exists the rule depends on pollingMode: in polling mode the timer runs
        // unless the status asks to stop it, otherwise it runs only while the status is NONE; e.g.
        // pollingMode false with a non-NONE status stops LIVE_INFO.
        liveInfoResult?.status?.let {
            // 폴링모드인 경우
            if (pollingMode) {
                DebugLogger.d(
                    logTag,
                    "[$logTag]::checkingLiveInfoPolling::${viewerRequestInfo?.liveId}:: ==> polingMode:true, status:${liveInfoResult?.status}, ${if (liveInfoResult?.status?.isStopLiveInfoPolling == true) "STOP" else "START"}}"
                )
                if (it.isStopLiveInfoPolling) { // 폴링 Stop
                    stopPolling(type = PollingType.LIVE_INFO)
                } else {
                    startPolling(type = PollingType.LIVE_INFO)
                }
            } else { // 비폴링모드인 경우
                DebugLogger.d(
                    logTag,
                    "[$logTag]::checkingLiveInfoPolling::${viewerRequestInfo?.liveId}:: ==> polingMode:false, status:${liveInfoResult?.status}, ${if (liveInfoResult?.status?.isNone == true) "START" else "STOP"}}"
                )
                if (it.isNone) {
                    startPolling(type = PollingType.LIVE_INFO)
                } else { // NONE 상태가 아닌 경우엔 라이브 정보 폴링 Stop
                    stopPolling(type = PollingType.LIVE_INFO)
                }
            }
        }
    }

    override fun stopAllPolling() {
        // Stops every timer in the map without the per-type transition logs that stopPolling
        // writes; the timers stay registered for a later start.
        Logger.d(logTag, "${if (pipMode) "PIP" else "풀뷰어"}: 폴링 모두해제 [${viewerRequestInfo?.liveId} 라이브]")
        // 모든 폴링 stop
        pollingMap.values.forEach { it.stop() }
    }

    /**
     * 동영상 시청 보상 폴링
     */
    protected open fun checkRewardCheckPolling() {
        // Reward checking follows the same live-only rule and, like extra polling, stops on a
        // blind display before the status is consulted.
        if (viewerRequestInfo?.isLive.isNotTrue()) {
            DebugLogger.d(
                logTag,
                "[$logTag]::checkRewardCheckPolling::${viewerRequestInfo?.liveId}:: ==> is not Live, STOP"
            )
            stopPolling(type = PollingType.LIVE_REWARD_CHECK)
            return
        }
        if (liveInfoResult?.displayType?.isLiveBlind == true) {
            DebugLogger.d(
                TAG,
                "[ShoppingLiveViewerPollingManager]::checkRewardCheckPolling ==> checkRewardCheckPolling is blind"
            )
            stopPolling(type = PollingType.LIVE_REWARD_CHECK)
            return
        }
        liveInfoResult?.status?.let {
            if (it.isStopCheckRewardPolling) { // 폴링정지 여부
                // The stop and start log lines are written only on a state change, checked with
                // isStoppedPolling before the call.
                if (!isStoppedPolling(PollingType.LIVE_REWARD_CHECK)) {
                    Logger.d(
                        logTag,
                        "${if (pipMode) "PIP" else "풀뷰어"}: 시청보상 기록 정지, statUniqueId=${statUniqueId}, 로그인여부=${ShoppingLiveViewerSdkConfigsManager.isNaverLoggedIn}, naverId=${ShoppingLiveViewerSdkConfigsManager.userId}"
                    )
                }
                stopPolling(type = PollingType.LIVE_REWARD_CHECK) // 폴링 Stop
            } else {
                if (isStoppedPolling(PollingType.LIVE_REWARD_CHECK)) {
                    Logger.d(
                        logTag,
                        "${if (pipMode) "PIP" else "풀뷰어"}: 시청보상 기록 시작, statUniqueId=${statUniqueId}, 로그인여부=${ShoppingLiveViewerSdkConfigsManager.isNaverLoggedIn}, naverId=${ShoppingLiveViewerSdkConfigsManager.userId}"
                    )
                }
                startPolling(type = PollingType.LIVE_REWARD_CHECK)
            }
        }
    }

    /**
     * 라이브 정보 수신 전인지 여부.
     * 라이브 정보 수신 이후에만 확인되어야 하는 속성 확인 시 가드용.
     */
    protected val beforeReceiveLiveInfoResult: Boolean
        get() = liveInfoResult == null

    /**
     * Each null argument leaves its setting unchanged; interval arguments arrive as Int and are
     * widened to Long before comparison.
     */
    override fun changePollingMode(
        pollingModeValue: Boolean?,
        extraPollingInterval: Int?,
        commentPollingInterval: Int?,
        groupLivePollingIntervalInMillis: Int?,
        groupLiveCountPollingIntervalInMillis: Int?
    ) {
        Logger.d(
            logTag,
            "[$logTag]::changePollingMode::${viewerRequestInfo?.liveId} > pollingMode:$pollingModeValue > extraPollingInterval:$extraPollingInterval > commentPollingInterval:$commentPollingInterval > groupLivePollingIntervalInMillis:$groupLivePollingIntervalInMillis > groupLiveCountPollingIntervalInMillis:$groupLiveCountPollingIntervalInMillis"
        )
        // polling mode 결정
        pollingModeValue?.let { it ->
            // polling mode로 전환 시 시작 시간 저장
            if (it == true && pollingMode != it) {
                // The start time is set only on a false-to-true switch, so repeated true calls
                // keep the first timestamp.
                pollingModeStartTimeMillis = System.currentTimeMillis()
            }
            pollingMode = it
            // The request-params holder receives the new mode so the LiveExtra pollingMode
            // parameter matches it.
            liveExtraRequestParamsHolder?.updatePollingMode(it) // update pollingMode param of LiveExtra
        }

        // Example: extraPollingInterval 60000 matches the initial LIVE_EXTRA timer and changes
        // nothing, while 30000 rebuilds it.
        extraPollingInterval?.let { interval ->
            checkAndUpdatePollingInterval(PollingType.LIVE_EXTRA, interval.toLong())
        }
        commentPollingInterval?.let { interval ->
            checkAndUpdatePollingInterval(PollingType.LIVE_CHAT, interval.toLong())
        }
        groupLivePollingIntervalInMillis?.let { interval ->
            checkAndUpdatePollingInterval(PollingType.LIVE_GROUP_INFO, interval.toLong())
        }
        groupLiveCountPollingIntervalInMillis?.let { interval ->
            checkAndUpdatePollingInterval(PollingType.LIVE_GROUP_COUNT, interval.toLong())
        }

        // call checking for appropriate polling
        reCheckCheckPoll()
    }

    /**
     * Bound to ON_START of the lifecycle this object observes; cached live info is dropped first
     * so the checks run in the before-live-info state.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {
        Logger.d(
            logTag,
            "${if (pipMode) "PIP" else "풀뷰어"}: 폴링 onStart [${viewerRequestInfo?.liveId} 라이브]"
        )
        clearLiveInfoResult()
        reCheckCheckPoll()
    }

    /**
     * On ON_STOP every timer stops; a later onStart re-evaluates them.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {
        Logger.d(
            logTag,
            "${if (pipMode) "PIP" else "풀뷰어"}: 폴링 onStop [${viewerRequestInfo?.liveId} 라이브]"
        )
        stopAllPolling()
    }

    override fun onNetworkAvailable(network: Network?) {
        // The re-check is posted to the main looper 3000 ms later, so it runs on the main thread
        // after the delay rather than inside this callback.
        Handler(Looper.getMainLooper()).postDelayed({
            Logger.d(
                logTag,
                "${if (pipMode) "PIP" else "풀뷰어"}: 폴링 네트워크끊김, isOffLine:${
                    ConnectionUtils.isOffline()
                }, onPageSelected:$onPageSelected"
            )
            // Live info is cleared so the checks wait for fresh info after the network returns.
            clearLiveInfoResult()
            reCheckCheckPoll()
        }, 3000)
    }

    override fun isPollingMode(): Boolean {
        return pollingMode
    }
}
