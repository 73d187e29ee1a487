/*
 * Drives the client version gate on the home screen. It asks ClientVersionRepository for a
 * verdict, merges the result into the clientVersion part of the home state through
 * HomeViewModel.updateHome, and runs whatever update method the notice names. A blocking verdict
 * outranks an optional update, and while blocked only the held notice drives actions. Two counters
 * keep stale async work from touching state: checkGeneration invalidates version checks in flight,
 * and updateOpenGeneration invalidates pending update-open callbacks whenever the notice or dialog
 * changes. Automatic reminder dialogs depend on the reminder store and on canPresentAutomatic,
 * which is checked on a snapshot first and again inside the state update.
 */
package com.dorbevan.tastytown.ui.clientversion.actions

import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.platform.clearResourceCache
import com.dorbevan.tastytown.core.platform.copyTextToClipboard
import com.dorbevan.tastytown.core.platform.openOfficialQqGroup
import com.dorbevan.tastytown.core.platform.openUrl
import com.dorbevan.tastytown.core.version.ClientVersionObserver
import com.dorbevan.tastytown.core.version.ClientVersionReminderStore
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.core.version.ClientVersionUpdateAction
import com.dorbevan.tastytown.data.model.ClientVersionNotice
import com.dorbevan.tastytown.data.network.mapper.toClientVersionNotice
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.network.model.common.ClientVersionNoticeDto
import com.dorbevan.tastytown.data.repository.ClientVersionRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.platform
import com.dorbevan.tastytown.ui.clientversion.state.ClientVersionDialogState
import com.dorbevan.tastytown.ui.clientversion.state.ClientVersionUiState
import com.dorbevan.tastytown.ui.clientversion.state.ClientVersionVerdict
import com.dorbevan.tastytown.ui.home.HomeUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.russhwolf.settings.Settings
import kotlin.coroutines.cancellation.CancellationException
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Home-owned client version notice and action coordinator.
 */
class ClientVersionActions(private val vm: HomeViewModel) : ClientVersionObserver, FeatureActions {
  /**
   * Runs on the main dispatcher immediately, so coroutine bodies and finish callbacks change state
   * on the main thread. The supervisor keeps one failed launch from cancelling the others. Any
   * uncaught error is reported, clears openingAction and shows a generic failed-action message.
   */
  private val scope = CoroutineScope(
    Dispatchers.Main.immediate + SupervisorJob() + CoroutineExceptionHandler { _, throwable ->
      ClientDiagnostics.report("ClientVersion.action", throwable)
      update { it.copy(openingAction = false, actionMessage = "操作暂未完成，请稍后重试。", actionFailed = true) }
    },
  )
  /**
   * Bumped to invalidate the version check in flight. A check applies its result, and clears
   * checkingVersion in its finally block, only while its captured value still matches.
   */
  private var checkGeneration = 0
  /**
   * Holds the running check. checkVersion returns early while it is active, so callers that want a
   * fresh check cancel it and set it to null first.
   */
  private var versionCheckJob: Job? = null
  /**
   * Token for update-open callbacks. executeUpdate takes a fresh value, and any dialog, notice or
   * blocked change bumps it, so late results from openUrl or the group opener are dropped by
   * isCurrent.
   */
  private var updateOpenGeneration = 0
  private val versions = ClientVersionRepository()
  /**
   * Created on first use, so Settings is only touched once a reminder check or record is needed.
   */
  private val reminders by lazy { ClientVersionReminderStore(Settings()) }

  private fun now(): Long = Clock.System.now().toEpochMilliseconds()

  /**
   * Every change to the clientVersion part goes through the view model's home update, so the
   * transform receives the home state passed in at update time rather than an earlier snapshot.
   */
  private fun update(transform: (ClientVersionUiState) -> ClientVersionUiState) =
    vm.updateHome { current -> current.copy(clientVersion = transform(current.clientVersion)) }

  override fun isBlocked(): Boolean = vm.homeUiState.value.clientVersion.blocked

  /**
   * Blocking takes effect at once: the check in flight is invalidated and cancelled, the state is
   * blocked with no notice, and a new check then fetches the notice to show. If the state is
   * already blocked, nothing happens, so repeated unavailable signals do not restart checks.
   */
  override fun onUnavailable() {
    if (isBlocked()) return
    checkGeneration++
    versionCheckJob?.cancel()
    // Cleared so the isActive guard in checkVersion lets the new check start even before the
    // cancelled job completes.
    versionCheckJob = null
    applyUnavailable(null)
    checkVersion()
  }

  /**
   * Sets the verdict to Blocked, closes any version dialog and resets every action flag. The
   * notice is kept only if it parses with the unavailable code; otherwise the blocked state shows
   * no notice.
   */
  private fun applyUnavailable(notice: ClientVersionNoticeDto?) {
    // Drops the result of any update action still opening, because its dialog is being closed.
    updateOpenGeneration++
    val parsed = notice?.toClientVersionNotice()?.takeIf { it.code == "CLIENT_VERSION_UNAVAILABLE" }
    vm.updateHome { home ->
      home.copy(
        clientVersion = home.clientVersion.copy(
          verdict = ClientVersionVerdict.Blocked,
          notice = parsed,
          pendingAutoTarget = null,
          openingAction = false,
          actionMessage = null,
          actionFailed = false,
          showUpdateUrl = false,
          qqGroupQrPreviewVisible = false,
          qqGroupQrLoadingFailed = false,
        ),
        dialogs = home.dialogs.copy(clientVersionDialog = null),
      )
    }
  }

  fun onHomeEnter() { if (!isBlocked()) checkVersion() }
  /**
   * Leaving home abandons the check. Bumping the generation makes the check's finally block skip
   * cleanup, so checkingVersion is reset here instead.
   */
  fun onHomeLeave() { if (!isBlocked()) { checkGeneration++; versionCheckJob?.cancel(); versionCheckJob = null; update { it.copy(checkingVersion = false) } } }

  private fun checkVersion() {
    // Only one check runs at a time; a second call while one is running neither restarts it nor
    // changes state.
    if (versionCheckJob?.isActive == true) return
    checkGeneration++
    val generation = checkGeneration
    update { it.copy(checkingVersion = true, versionCheckError = null) }
    versionCheckJob = scope.launch {
      try {
        when (val result = versions.check()) {
          is ApiResult.Err -> {
            // After the suspending call, the generation test drops results from a check that
            // onHomeLeave, onUnavailable or dispose has superseded.
            ensureActive(); if (generation != checkGeneration) return@launch
            update { it.copy(versionCheckError = "版本检查失败，请重新打开小镇。") }
          }
          is ApiResult.Ok -> {
            ensureActive(); if (generation != checkGeneration) return@launch
            val data = result.data
            val parsed = data.notice?.toClientVersionNotice()
            // Branches are tried in order. Anything matching none of them, such as SUPPORTED that
            // still carries a notice or UPDATE_AVAILABLE whose notice code differs, ends in an
            // invalid-result error.
            when {
              // A clean supported result never lifts a block already in place: the verdict stays
              // Blocked and the user is told to reopen. Otherwise the verdict becomes Supported.
              // In both cases any dialog and pending prompt are cleared.
              data.status == "SUPPORTED" && data.notice == null -> {
                updateOpenGeneration++
                vm.updateHome { home ->
                  home.copy(
                    clientVersion = home.clientVersion.copy(
                      verdict = if (home.clientVersion.blocked) ClientVersionVerdict.Blocked else ClientVersionVerdict.Supported,
                      notice = null,
                      pendingAutoTarget = null,
                      openingAction = false,
                      actionMessage = if (home.clientVersion.blocked) "版本限制已解除，请重新打开客户端或重新加载页面。" else null,
                      actionFailed = false,
                      showUpdateUrl = false,
                      qqGroupQrPreviewVisible = false,
                      qqGroupQrLoadingFailed = false,
                    ),
                    dialogs = home.dialogs.copy(clientVersionDialog = null),
                  )
                }
              }
              // Blocks even when the notice is missing or carries another code. In that case the
              // notice is null and an invalid-update error is shown alongside the block.
              data.status == "UNAVAILABLE" -> {
                applyUnavailable(data.notice)
                if (parsed?.code != "CLIENT_VERSION_UNAVAILABLE") update { it.copy(versionCheckError = "更新信息无效，请重新打开小镇。") }
              }
              // For a client already blocked, an update notice only replaces the notice and asks
              // the user to update or reopen; the verdict is left as it was.
              data.status == "UPDATE_AVAILABLE" && parsed?.code == "CLIENT_UPDATE_AVAILABLE" -> {
                if (isBlocked()) {
                  updateOpenGeneration++
                  update {
                    it.copy(
                      notice = parsed,
                      openingAction = false,
                      actionMessage = "请更新或重新打开客户端后继续使用。",
                      actionFailed = false,
                      showUpdateUrl = false,
                      qqGroupQrPreviewVisible = false,
                      qqGroupQrLoadingFailed = false,
                    )
                  }
                } else onOptionalUpdate(data.notice)
              }
              else -> update { it.copy(versionCheckError = "版本检查结果无效，请重新打开小镇。") }
            }
          }
        }
      } finally {
        // Runs on success, error and cancellation. Only the still-current check clears the spinner
        // and the job slot, so a superseded check cannot clear a newer one's.
        if (generation == checkGeneration) { update { it.copy(checkingVersion = false) }; versionCheckJob = null }
      }
    }
  }

  /**
   * Applies an optional update notice and decides whether to queue an automatic reminder.
   * Eligibility is read from the store outside the state transform. A store failure is reported
   * and marks reminder storage unhealthy, which disables automatic prompts.
   */
  private fun onOptionalUpdate(dto: ClientVersionNoticeDto?) {
    val notice = dto?.toClientVersionNotice() ?: return
    if (notice.code != "CLIENT_UPDATE_AVAILABLE" || isBlocked()) return
    val target = ClientVersionReminderStore.targetKey(notice)
    val current = vm.homeUiState.value.clientVersion
    val currentBuild = current.notice?.targetBuild ?: 0L
    val incomingBuild = notice.targetBuild ?: 0L
    // Never downgrades. A missing targetBuild counts as 0, so with 120 held, an incoming 110 is
    // ignored while 120 or 130 is applied.
    if (currentBuild > incomingBuild) return

    // A different notice invalidates any update action still opening for the old one.
    if (current.notice != notice) updateOpenGeneration++
    val eligibility: Result<Boolean> = if (notice.autoPromptEnabled && current.reminderStorageHealthy) {
      try {
        Result.success(reminders.canAutoPrompt(target, now()))
      } catch (e: CancellationException) {
        throw e
      } catch (e: Throwable) {
        ClientDiagnostics.report("ClientVersionReminder.eligibility", e)
        Result.failure(e)
      }
    } else Result.success(false)

    vm.updateHome { home ->
      val previous = home.clientVersion
      val dialog = home.dialogs.clientVersionDialog
      // An automatic dialog not yet recorded as shown is dropped, and may be queued again through
      // pendingAutoTarget.
      val clearDialog = dialog?.automatic == true && !dialog.recorded
      val retainedDialog = dialog?.takeUnless { clearDialog }?.let {
        // A recorded automatic dialog survives only for the same target key. A manual dialog
        // always survives: it takes the new notice and key, and keeps recorded only when the key
        // is unchanged.
        if (it.automatic) it.takeIf { d -> d.targetKey == target }?.copy(notice = notice)
        else it.copy(notice = notice, targetKey = target, recorded = it.recorded && it.targetKey == target)
      }
      // Blocked state and the downgrade rule are tested again on the live state, since it may have
      // changed while eligibility was being read.
      if (previous.blocked || (previous.notice?.targetBuild ?: 0L) > (notice.targetBuild ?: 0L)) return@updateHome home
      home.copy(
        clientVersion = previous.copy(
          verdict = ClientVersionVerdict.UpdateAvailable,
          notice = notice,
          pendingAutoTarget = target.takeIf { eligibility.getOrDefault(false) && (clearDialog || dialog == null || (dialog.automatic && dialog.targetKey != target)) },
          openingAction = previous.openingAction && previous.notice == notice,
          actionMessage = previous.actionMessage.takeIf { previous.notice == notice },
          actionFailed = previous.actionFailed && previous.notice == notice,
          showUpdateUrl = previous.showUpdateUrl && previous.notice == notice,
          qqGroupQrPreviewVisible = previous.qqGroupQrPreviewVisible && previous.notice == notice,
          qqGroupQrLoadingFailed = previous.qqGroupQrLoadingFailed && previous.notice == notice,
          reminderStorageHealthy = previous.reminderStorageHealthy && eligibility.isSuccess,
        ),
        dialogs = home.dialogs.copy(clientVersionDialog = retainedDialog),
      )
    }
  }

  override fun onRequestStarted() { update { it.copy(activeRequests = it.activeRequests + 1) } }
  /**
   * Floored at zero so an unmatched finish cannot make the count negative; canPresentAutomatic
   * waits for it to reach zero.
   */
  override fun onRequestFinished() { update { it.copy(activeRequests = (it.activeRequests - 1).coerceAtLeast(0), lastResponseAt = now()) } }
  /**
   * Extends the quiet window but never shortens it. With feedbackUntil 5000 and now 4000, a
   * duration of 500 leaves 5000, while 2000 gives 6000.
   */
  override fun onFeedback(durationMillis: Long) { update { it.copy(feedbackUntil = maxOf(it.feedbackUntil, now() + durationMillis)) } }

  /**
   * Turns a queued automatic target into a dialog. A snapshot check comes first, then the store is
   * asked outside the state transform, then every condition is tested again on the live state
   * before the dialog is set.
   */
  fun showPendingIfEligible() {
    val snapshot = vm.homeUiState.value
    val state = snapshot.clientVersion
    val notice = state.notice ?: return
    val target = state.pendingAutoTarget ?: return
    // Returns with the target still queued while another dialog is open, the screen is busy, the
    // notice's key changed or the feedback window has not ended.
    if (!canPresentAutomatic(snapshot) || snapshot.dialogs.clientVersionDialog != null || !notice.autoPromptEnabled || target != ClientVersionReminderStore.targetKey(notice) || now() < state.feedbackUntil) return
    val confirmed: Result<Boolean> = try {
      Result.success(reminders.canAutoPrompt(target, now()))
    } catch (e: CancellationException) {
      throw e
    } catch (e: Throwable) {
      ClientDiagnostics.report("ClientVersionReminder.recheck", e)
      Result.failure(e)
    }
    vm.updateHome { home ->
      val live = home.clientVersion
      val liveNotice = live.notice
      // If the live state no longer qualifies, it is returned unchanged and the target stays
      // queued.
      if (!canPresentAutomatic(home) || home.dialogs.clientVersionDialog != null || live.pendingAutoTarget != target || liveNotice == null || !liveNotice.autoPromptEnabled || ClientVersionReminderStore.targetKey(liveNotice) != target || now() < live.feedbackUntil) return@updateHome home
      // The queued target is consumed even when the store says no or fails; the dialog is created
      // only when the store returned true.
      home.copy(
        clientVersion = live.copy(pendingAutoTarget = null, reminderStorageHealthy = live.reminderStorageHealthy && confirmed.isSuccess),
        dialogs = home.dialogs.copy(clientVersionDialog = liveNotice.takeIf { confirmed.getOrDefault(false) }?.let { ClientVersionDialogState(it, target, automatic = true) }),
      )
    }
  }

  /**
   * Opens a manual dialog on user request for the current update notice, ignoring reminder rules.
   * Blocked state, or any other notice code, leaves the state as it is.
   */
  fun showManually() {
    updateOpenGeneration++
    vm.updateHome { home ->
      val state = home.clientVersion
      val notice = state.notice
      if (state.blocked || notice == null || notice.code != "CLIENT_UPDATE_AVAILABLE") {
        home
      } else {
        home.copy(
          clientVersion = state.copy(
            pendingAutoTarget = null,
            openingAction = false,
            actionMessage = null,
            actionFailed = false,
            showUpdateUrl = false,
            qqGroupQrPreviewVisible = false,
            qqGroupQrLoadingFailed = false,
          ),
          dialogs = home.dialogs.copy(
            clientVersionDialog = ClientVersionDialogState(
              notice,
              ClientVersionReminderStore.targetKey(notice),
              automatic = false,
            ),
          ),
        )
      }
    }
  }
  /**
   * Records a dialog as shown in the reminder store, once per dialog. The recorded flag is set
   * even when the write fails, so the write is not retried for that dialog, and the failure marks
   * storage unhealthy.
   */
  fun onDialogShown(target: String) {
    val live = vm.homeUiState.value
    val dialog = live.dialogs.clientVersionDialog?.takeIf { it.targetKey == target && !it.recorded } ?: return
    // An automatic dialog whose screen conditions no longer hold is not recorded, so it does not
    // count as shown.
    if (live.clientVersion.blocked || (dialog.automatic && !canPresentAutomatic(live))) return
    val recorded: Result<Unit> = try {
      reminders.markShown(target, now(), dialog.automatic)
      Result.success(Unit)
    } catch (e: CancellationException) {
      throw e
    } catch (e: Throwable) {
      ClientDiagnostics.report("ClientVersionReminder.recordShown", e)
      Result.failure(e)
    }
    vm.updateHome { home ->
      home.copy(
        clientVersion = home.clientVersion.copy(reminderStorageHealthy = home.clientVersion.reminderStorageHealthy && recorded.isSuccess),
        dialogs = home.dialogs.copy(clientVersionDialog = home.dialogs.clientVersionDialog?.let { if (it.targetKey == target) it.copy(recorded = true) else it }),
      )
    }
  }

  /**
   * Closing the dialog bumps the open token, so an update action still opening reports nothing
   * afterwards.
   */
  fun dismissDialog() { updateOpenGeneration++; vm.updateHome { home -> home.copy(clientVersion = home.clientVersion.copy(openingAction = false, actionMessage = null, actionFailed = false, showUpdateUrl = false, qqGroupQrPreviewVisible = false, qqGroupQrLoadingFailed = false), dialogs = home.dialogs.copy(clientVersionDialog = null)) } }

  /**
   * Runs the update method named by the notice. When blocked it uses the held notice; otherwise it
   * uses the notice in the open dialog.
   */
  fun executeUpdate() {
    val state = vm.homeUiState.value; val notice = (if (state.clientVersion.blocked) state.clientVersion.notice else state.dialogs.clientVersionDialog?.notice) ?: return
    // openingAction prevents a second open from starting while one is pending.
    if (state.clientVersion.openingAction) return
    if (!ClientVersionUpdateAction.canExecute(notice, platform.netHeader)) { update { it.copy(actionMessage = "当前没有可执行的更新方式，请等待修复后重新打开客户端") }; return }
    update { it.copy(openingAction = true, actionMessage = null, actionFailed = false, showUpdateUrl = false) }
    // Taken after the state update. finish and the group opener's check use it to tell whether
    // this attempt is still current.
    val generation = ++updateOpenGeneration
    when (notice.updateMethod) {
      "OPEN_URL" -> {
        // openUrl reports through a callback, and finish posts that result back onto the scope.
        val url = notice.updateUrl; openUrl(url.orEmpty()) { opened -> finish(generation, notice, opened, if (opened) "已打开更新地址。完成更新后请重新打开客户端。" else "更新地址打开失败，可复制地址后自行打开。") }
      }
      "OPEN_QQ_GROUP" -> notice.qqGroup?.let { group -> openOfficialQqGroup(group, { isCurrent(generation, notice) }) { opened -> finish(generation, notice, opened, if (opened) "已打开官方群入口，请在群内获取并安装新版本，完成后重新打开客户端。" else "未成功打开官方群入口，请扫码或复制群号加入") } }
      "WEB_RELOAD" -> scope.launch {
        // Cancellation is rethrown so scope cancellation still ends the coroutine. Other errors
        // are reported and shown as a failed reload instead of reaching the scope's handler.
        val result: Result<Unit> = try {
          clearResourceCache()
          Result.success(Unit)
        } catch (e: CancellationException) {
          throw e
        } catch (e: Throwable) {
          ClientDiagnostics.report("ClientVersion.webReload", e)
          Result.failure(e)
        }
        update { it.copy(openingAction = false, actionMessage = if (result.isFailure) "刷新失败，请保持网络连接后手动重新加载页面。" else "正在刷新，请等待页面重新打开。", actionFailed = result.isFailure) }
      }
    }
  }

  /**
   * Launched on the scope so callbacks from any thread apply state on the main dispatcher, and
   * only while the attempt is current. The address is shown only after a failed OPEN_URL, so it
   * can be copied.
   */
  private fun finish(generation: Int, notice: ClientVersionNotice, opened: Boolean, message: String) {
    scope.launch {
      if (isCurrent(generation, notice)) update {
        it.copy(
          openingAction = false,
          actionMessage = message,
          actionFailed = !opened,
          showUpdateUrl = !opened && notice.updateMethod == "OPEN_URL",
        )
      }
    }
  }

  /**
   * Both checks are needed: a newer attempt or a dialog change bumps the token, and a notice swap
   * is caught by comparing the notice itself.
   */
  private fun isCurrent(generation: Int, notice: ClientVersionNotice): Boolean =
    generation == updateOpenGeneration && currentNotice() == notice

  /**
   * On web the address is shown for manual selection instead of using the clipboard. Elsewhere it
   * stays visible after a copy when the snapshot taken before copying was blocked, or when the
   * copy failed.
   */
  fun copyUpdateUrl() {
    val state = vm.homeUiState.value; val notice = (if (state.clientVersion.blocked) state.clientVersion.notice else state.dialogs.clientVersionDialog?.notice) ?: return
    if (notice.updateMethod != "OPEN_URL" || !ClientVersionUpdateAction.canExecute(notice, platform.netHeader)) return
    val url = notice.updateUrl ?: return
    if (platform.isWeb) { update { it.copy(actionMessage = "请选中下方地址后手动复制。", showUpdateUrl = true) }; return }
    copyTextToClipboard(url).let { copied -> update { it.copy(actionMessage = if (copied) "更新地址已复制" else "复制失败，请查看并手动复制更新地址", actionFailed = !copied, showUpdateUrl = state.clientVersion.blocked || !copied) } }
  }

  /**
   * Uses the same rule as executeUpdate: blocked state uses the held notice, and otherwise only an
   * open dialog supplies one.
   */
  private fun currentNotice(): ClientVersionNotice? =
    vm.homeUiState.value.let { state -> if (state.clientVersion.blocked) state.clientVersion.notice else state.dialogs.clientVersionDialog?.notice }

  /**
   * Returns whether the copy succeeded; a notice without a group copies an empty string.
   */
  fun copyQqGroupId(): Boolean {
    val notice = currentNotice() ?: return false
    if (notice.updateMethod != "OPEN_QQ_GROUP" || !ClientVersionUpdateAction.canExecute(notice, platform.netHeader)) return false
    val id = notice.qqGroup?.groupId.orEmpty(); val copied = copyTextToClipboard(id)
    update { it.copy(actionMessage = if (copied) "群号已复制" else "复制失败，请手动复制群号", actionFailed = !copied) }
    return copied
  }

  fun showQqGroupQrPreview() {
    val notice = currentNotice() ?: return
    if (notice.updateMethod != "OPEN_QQ_GROUP" || !ClientVersionUpdateAction.canExecute(notice, platform.netHeader)) return
    val qqGroup = notice.qqGroup ?: return
    // Once the image has failed to load, the preview stays closed until a notice change, a dialog
    // close or a block resets that flag.
    if (qqGroup.enabled && qqGroup.groupId.isNotBlank() && qqGroup.qrCodeUrl.isNotBlank() && !vm.homeUiState.value.clientVersion.qqGroupQrLoadingFailed) update { it.copy(qqGroupQrPreviewVisible = true) }
  }
  fun dismissQqGroupQrPreview() = update { it.copy(qqGroupQrPreviewVisible = false) }
  fun onQqGroupQrLoadFailed() = update { it.copy(qqGroupQrLoadingFailed = true) }
  override fun navigateTo(screen: Screen) = vm.navigateTo(screen)

  /**
   * Both tokens are bumped before cancelling, so the cancelled check's finally block and any
   * pending open callback leave state untouched. Unbinding detaches this instance from
   * ClientVersionRuntime.
   */
  fun dispose() { checkGeneration++; versionCheckJob?.cancel(); updateOpenGeneration++; ClientVersionRuntime.unbind(this); scope.cancel() }

  companion object {
    /**
     * Automatic prompts appear only when all of these hold: Home is on top of the back stack,
     * there is no block, no requests are in flight, reminder storage is healthy, the profile is
     * loaded, no onboarding is in progress, and none of the listed home dialogs or sheets is open.
     * It is called on a snapshot and again on the live state.
     */
    fun canPresentAutomatic(home: HomeUiState): Boolean {
      val version = home.clientVersion; val homeState = home.home; val dialogs = home.dialogs
      return home.nav.backstack.lastOrNull() == Screen.Home &&
        !version.blocked && version.activeRequests == 0 && version.reminderStorageHealthy &&
        homeState.profileInitialized && !homeState.startupProfileLoading &&
        !(home.onboarding.initialized &&
          (home.onboarding.progress.inProgress || home.onboarding.successStep != null)) &&
        !homeState.showLevelDialog && !homeState.systemGifts.showDialog &&
        !homeState.openingCheckIn.showSelectionDialog && homeState.medalDialog == null &&
        homeState.todayMenuDishDetailDialog == null && homeState.todayMenuOverviewDialog == null &&
        homeState.facilityDetailDialog == null && homeState.facilityDiscardConfirmDialog == null &&
        !homeState.showFacilityVipRequiredDialog && homeState.shoutDialog == null &&
        !homeState.weatherPopupVisible && homeState.restaurantGoldOverview.currentSheet == null &&
        dialogs.emailRequirementDialog == null && dialogs.emailVerificationDialog == null &&
        !dialogs.specialtySeekRepliesVisible && dialogs.rewardNotifications.current == null &&
        dialogs.explanationDialog == null && dialogs.npcExchangeDialog == null &&
        dialogs.dailyGiftDialog == null && dialogs.giftPackDialogCode == null &&
        dialogs.guestBindEmailDialog == null && dialogs.goodsDialog == null &&
        dialogs.goodsSelectDialog == null && dialogs.vipDialogState == null &&
        dialogs.globalPurchaseDialog == null && dialogs.activeSpecialtyCookDialog == null
    }
  }
}
