/*
 * Drives the town activity screen: it loads the activity page into HomeViewModel's townActivity
 * state, schedules a reload for when the current phase ends, and opens record and explanation
 * panels through vm.explanationActions. A sequence counter and two job handles let leaving,
 * closing or a newer load make older results be dropped. Any page or panel request that fails with
 * code 993001 or 993008 closes the page, and 993008 marks the close as temporary. onEnter must
 * install this instance as vm.currentPageActions first, because active() gates every other entry
 * point on that.
 */
package com.dorbevan.tastytown.ui.townactivity.actions

import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.ExchangeRepository
import com.dorbevan.tastytown.data.repository.TownActivityRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.contract.ExplanationContent
import com.dorbevan.tastytown.ui.home.contract.ExplanationSection
import com.dorbevan.tastytown.ui.townactivity.state.TownActivityUiState
import kotlin.ranges.coerceAtLeast
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant

/** 城镇活动页面动作。 */
class TownActivityActions(
    private val vm: HomeViewModel,
    private val scope: CoroutineScope,
    private val repository: TownActivityRepository = TownActivityRepository(),
) : FeatureActions {
    /**
     * Used only by the three exchange-record panels; page, battle, drop and explanation requests
     * go through repository.
     */
    private val exchangeRepository = ExchangeRepository()
    /**
     * The in-flight page load; while it is active, loadPage returns without starting another.
     */
    private var pageJob: Job? = null
    /**
     * Timer coroutine that reloads the page at phaseEndsAt; it is cancelled before each new load,
     * so at most one timer is kept here.
     */
    private var pageDeadline: Job? = null
    /**
     * Bumped by every load, leave and close; a load that finishes with a captured value no longer
     * equal to this discards its result.
     */
    private var pageSequence = 0L

    override fun onEnter() {
        vm.currentPageActions = this
        (vm.currentScreen as? Screen.TownActivity)?.activityCode?.let { activityCode ->
            // 重进同一活动时保留已加载内容；不同活动才清空。
            vm.updateTownActivity { state ->
                if (state.page?.activityCode == activityCode) state else TownActivityUiState(pointsByActivity = state.pointsByActivity)
            }
            // For the same activity the old page stays visible while pageLoading is true; for a
            // new one the reset state is shown until the load returns.
            loadPage()
        }
    }

    /** 同页请求在途时不重复发起。 */
    fun loadPage() {
        val state = vm.homeUiState.value.townActivity
        val activityCode = (vm.currentScreen as? Screen.TownActivity)?.activityCode ?: return
        // Nothing loads unless this instance is still the current page actions on a TownActivity
        // screen.
        if (!active() || pageJob?.isActive == true) return
        // A permanent close (993001 or phase ENDED) blocks further loads; a temporary close
        // (993008) still lets loadPage retry. Entering a different activity resets both flags.
        if (state.pageClosed && !state.pageTemporarilyClosed) return
        val timerJob = pageDeadline
        timerJob?.cancel()
        val sequence = ++pageSequence
        // Clearing pageError here hides a previous failure while the retry runs.
        vm.updateTownActivity { it.copy(pageLoading = true, pageError = null) }
        pageJob = scope.launch {
            val result = repository.page(activityCode)
            // Throws if the job was cancelled during the request, so onLeave or closeExpiredPage
            // win over a late response.
            ensureActive()
            // Drops the result if a newer load, close or leave happened, or the screen now shows
            // another activity.
            if (sequence != pageSequence || !active() || (vm.currentScreen as? Screen.TownActivity)?.activityCode != activityCode) return@launch
            when (result) {
                // 活动已关闭时关闭详情页，否则结束加载并展示错误提示。
                is ApiResult.Err -> if (isActivityClosed(result.code)) closeExpiredPage(result.code == "993008") else vm.updateTownActivity { it.copy(pageLoading = false, pageError = result.toast ?: result.message) }
                is ApiResult.Ok -> {
                    // An ENDED phase is a permanent close; pageJob is reset here because the early
                    // return skips the reset at the end.
                    if (result.data.page.phase == "ENDED") {
                        closeExpiredPage(false)
                        pageJob = null
                        return@launch
                    }
                    // Points are stored per activity code, so points of other activities kept
                    // across the onEnter reset survive.
                    vm.updateTownActivity { current -> current.copy(page = result.data.page, assets = result.data.assets, recordTypes = result.data.recordTypes, pointsByActivity = current.pointsByActivity.plus(activityCode to result.data.points), pageLoading = false, pageError = null, pageClosed = false, pageTemporarilyClosed = false) }
                    result.data.page.phaseEndsAt?.let {
                        // Uses server time rather than the device clock, so the reload fires when
                        // the server's phase ends; loadPage rechecks active() and the sequence
                        // before loading again.
                        pageDeadline = scope.launch {
                            delayUntil(result.data.serverTime, it)
                            loadPage()
                        }
                    }
                }
            }
            pageJob = null
        }
    }

    private fun closeExpiredPage(temporarilyClosed: Boolean) {
        // Makes any in-flight load discard its result even if it is past its cancellation point.
        pageSequence++
        pageJob?.cancel()
        pageJob = null
        pageDeadline?.cancel()
        pageDeadline = null
        // Closes any explanation panel this instance opened, since its content belongs to the
        // closed activity.
        vm.explanationActions.closeFor(this)
        vm.updateTownActivity {
            it.copy(page = null, assets = emptyList(), recordTypes = emptyList(), pageLoading = false, pageError = null, pageClosed = true, pageTemporarilyClosed = temporarilyClosed)
        }
    }

    fun openSupplyRecords() = openExchangeRecords("TOWN_ACTIVITY_SUPPLY", "本期获取记录")

    fun openSubmitRecords() = openExchangeRecords("TOWN_ACTIVITY_SUBMIT", "本期提交记录")

    fun openRedeemRecords() = openExchangeRecords("SHOP_BAZAAR", "兑奖记录")

    /**
     * scene selects which exchange records are fetched for this activity; a panel opens only when
     * the loaded page and the screen agree on the activity code.
     */
    private fun openExchangeRecords(scene: String, title: String) {
        val activityCode = vm.homeUiState.value.townActivity.page?.activityCode ?: return
        if (!owns(activityCode)) return
        // The lambda's ApiResult becomes the panel content; an error is passed through after
        // possibly closing the whole page.
        vm.explanationActions.open(this, title) {
            when (val result = exchangeRepository.results(scene, null, activityCode)) {
                is ApiResult.Err -> {
                    // Code 993008 closes temporarily, 993001 permanently; other errors only reach
                    // the panel.
                    if (isActivityClosed(result.code)) closeExpiredPage(result.code == "993008")
                    result
                }
                is ApiResult.Ok -> ApiResult.Ok(
                    ExplanationContent(
                        title = title,
                        emptyMessage = "暂无可核对的成功记录",
                        sections = result.data.map { record ->
                            ExplanationSection(
                                title = "${record.createTime.replace('T', ' ')} · ${record.quantity} 份",
                                items = listOf(
                                    "消耗：${record.consumedItems.joinToString("、") { "${it.itemName} ×${it.quantity}" }}",
                                    "获得：${record.rewardItems.joinToString("、") { "${it.itemName} ×${it.quantity}" }}",
                                ),
                            )
                        },
                    ),
                )
            }
        }
    }

    fun openBattleRecords() {
        val activityCode = vm.homeUiState.value.townActivity.page?.activityCode ?: return
        if (!owns(activityCode)) return
        vm.explanationActions.open(this, "最近挑战记录") {
            when (val result = repository.battleRecords(activityCode)) {
                is ApiResult.Err -> {
                    // Same close rule as the exchange records: the panel still receives the error.
                    if (isActivityClosed(result.code)) closeExpiredPage(result.code == "993008")
                    result
                }
                is ApiResult.Ok -> ApiResult.Ok(
                    ExplanationContent(
                        title = "最近挑战记录",
                        emptyMessage = "暂无挑战记录",
                        sections = result.data.map { record ->
                            val statusText = when (record.roundStatus) {
                                "DEFEATED" -> "已击败"
                                "TIMEOUT" -> "已超时"
                                "RUNNING" -> "进行中"
                                else -> "未知状态"
                            }
                            // An empty reward list joins to an empty string, which ifBlank below
                            // replaces with the no-reward text.
                            val rewardText = record.completionRewards.joinToString("、") {
                                "${it.goodsName} ×${it.grantedQuantity}"
                            }
                            ExplanationSection(
                                title = record.firstAttackTime.replace('T', ' '),
                                items = listOf(
                                    "对局：${record.battleNo}",
                                    "状态：$statusText",
                                    "获得：${rewardText.ifBlank { "暂无胜利奖励" }}",
                                ),
                            )
                        },
                    ),
                )
            }
        }
    }

    fun openDropRecords() {
        val activityCode = vm.homeUiState.value.townActivity.page?.activityCode ?: return
        if (!owns(activityCode)) return
        vm.explanationActions.open(this, "最近掉落记录") {
            when (val result = repository.dropRecords(activityCode)) {
                is ApiResult.Err -> {
                    // Same close rule as the other record panels; a drop result other than GRANTED
                    // or MISS is shown as a full quota.
                    if (isActivityClosed(result.code)) closeExpiredPage(result.code == "993008")
                    result
                }
                is ApiResult.Ok -> ApiResult.Ok(
                    ExplanationContent(
                        title = "最近掉落记录",
                        emptyMessage = "暂无掉落记录",
                        sections = result.data.map { record ->
                            ExplanationSection(
                                title = "${record.createTime.replace('T', ' ')} · ${record.sourceName}",
                                items = listOf(
                                    when (record.result) {
                                        "GRANTED" -> "获得：${record.goodsName} ×${record.grantedQuantity}"
                                        "MISS" -> "本次未掉落活动物品"
                                        else -> "本条掉落规则的额度已满"
                                    },
                                ),
                            )
                        },
                    ),
                )
            }
        }
    }

    /**
     * Leaving cancels the load and the phase timer and bumps the sequence; the page content is
     * kept, so re-entering the same activity shows it at once.
     */
    override fun onLeave() {
        pageSequence++
        pageJob?.cancel()
        pageJob = null
        pageDeadline?.cancel()
        pageDeadline = null
        vm.updateTownActivity { it.copy(pageLoading = false) }
        vm.explanationActions.closeFor(this)
        // Only clears the slot if it still holds this instance, so a newer page's actions
        // installed first are not removed.
        if (vm.currentPageActions === this) vm.currentPageActions = null
    }

    override fun onSessionCleared() {
        // Clearing the session is handled like leaving the page.
        onLeave()
    }

    fun onNavigateUp() = vm.onNavigateUp()

    override fun navigateTo(screen: Screen) = vm.navigateTo(screen)

    fun openRanking() {
        val page = vm.homeUiState.value.townActivity.page ?: return
        if (!owns(page.activityCode)) return
        // 仅在 ACTIVE 与 REDEEM 相位打开排行榜。
        if (page.phase !in setOf("ACTIVE", "REDEEM")) return
        navigateTo(Screen.Rank(page.activityCode))
    }

    // 当前页面动作是本实例且仍停留在活动页。
    private fun active(): Boolean =
        vm.currentPageActions === this && vm.currentScreen is Screen.TownActivity

    /**
     * True only when this instance is active and both the screen and the loaded page refer to the
     * same activity, so a page left over from another activity cannot be acted on.
     */
    private fun owns(activityCode: String): Boolean =
        active() &&
            (vm.currentScreen as? Screen.TownActivity)?.activityCode == activityCode &&
            vm.homeUiState.value.townActivity.page?.activityCode == activityCode

    /** 打开说明之前复核当前活动归属。 */
    fun openExplanation() {
        val page = vm.homeUiState.value.townActivity.page ?: return
        if (!owns(page.activityCode)) return
        // The captured page's code is used for the request even if state changes while the panel
        // loads.
        vm.explanationActions.open(this, "活动说明") {
            val result = repository.explanation(page.activityCode)
            // 后端判定活动已关闭时关闭整个页面。
            if (result is ApiResult.Err && isActivityClosed(result.code)) {
                closeExpiredPage(result.code == "993008")
            }
            result
        }
    }

    /**
     * Both times are parsed as local date-times in Asia/Shanghai, subtracted, floored at zero and
     * padded by 100 ms. For example a server time of 12:00:00 and an end of 12:00:30 waits 30100
     * ms, and an end already passed waits only 100 ms.
     */
    private suspend fun delayUntil(serverTime: String, endTime: String) {
        val zone = TimeZone.of("Asia/Shanghai")
        val now = LocalDateTime.parse(serverTime).toInstant(zone).toEpochMilliseconds()
        val end = LocalDateTime.parse(endTime).toInstant(zone).toEpochMilliseconds()
        delay((end - now).coerceAtLeast(0).plus(100).toDuration(DurationUnit.MILLISECONDS))
    }

    /**
     * Exactly these two codes count as closed; only 993008 is treated as a temporary close by the
     * callers.
     */
    private fun isActivityClosed(code: String?): Boolean = code == "993001" || code == "993008"
}
