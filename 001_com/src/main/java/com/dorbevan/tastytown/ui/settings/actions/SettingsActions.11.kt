package com.dorbevan.tastytown.ui.settings.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.mapper.toLatestTownUpdateEntry
import com.dorbevan.tastytown.data.network.model.UserBlacklistPageDto
import com.dorbevan.tastytown.data.network.model.UserFeedbackItemDto
import com.dorbevan.tastytown.data.network.model.UserSettingsDto
import com.dorbevan.tastytown.data.network.model.UserTownUpdateInfoDto
import com.dorbevan.tastytown.ui.cleanhome.state.HomeLayout
import com.dorbevan.tastytown.ui.home.HomeUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.contract.QqGroupJoinConfig
import com.dorbevan.tastytown.ui.settings.contract.BlacklistedUserUi
import com.dorbevan.tastytown.ui.settings.contract.SettingsFeedbackItemUi
import com.dorbevan.tastytown.ui.settings.contract.SettingsFeedbackProcessStatus
import com.dorbevan.tastytown.ui.settings.state.SettingsUiState
import com.dorbevan.tastytown.ui.settings.state.TownUpdateInfoUiState

import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.WrongMethodTypeException
import java.util.concurrent.atomic.AtomicReferenceArray

import kotlin.time.Clock
import kotlin.time.ExperimentalTime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SettingsActions(
    private val vm: HomeViewModel,
    private val scope: CoroutineScope
) : FeatureActions {

    private var emailPreparationJob: Job? = null
    private var qqGroupConfigLoadJob: Job? = null

    private var qqGroupOpenGeneration: Int = 0

    private var supportTownConfigLoadJob: Job? = null

    private var policyUrlsLoadJob: Job? = null
    private var townUpdateInfoLoadJob: Job? = null
    private var emailCodeCooldownJob: Job? = null
    private var emailCodeSendJob: Job? = null
    private var emailVerifyJob: Job? = null
    private var emailVerificationCooldownUntilMillis: Long = 0L

    private var changeEmailCodeCooldownJob: Job? = null
    private var changeEmailCodeSendJob: Job? = null
    private var changeEmailSubmitJob: Job? = null
    private var blacklistLoadJob: Job? = null
    private var blacklistRemoveJob: Job? = null
    private var resetPasswordSubmitJob: Job? = null
    private var feedbackReadJob: Job? = null
    private var feedbackLoadJob: Job? = null
    private var feedbackSubmitJob: Job? = null
    private var donationVisibilityJob: Job? = null

    /**
     * 将服务端设置 DTO 写回到 UI 状态中。
     */
    private fun applyUserSettingsDtoUpdate(
        actions: SettingsActions,
        dto: UserSettingsDto,
        layoutRevision: Long,
        isGuest: Boolean,
        emailStatus: String,
        state: HomeUiState
    ): HomeUiState {
        // The remote layout goes through the clean-home reconciliation with its revision instead
        // of overwriting local layout state directly.
        val cleanHome = actions.vm.cleanHomeActions.applyLayoutSnapshot(
            state = state.cleanHome,
            remoteLayout = HomeLayout.fromApi(dto.homeLayout),
            remoteRevision = layoutRevision
        )
        return state.copy(
            globalUiState = state.globalUiState.copy(
                townName = dto.townName,
                isGuest = isGuest,
                email = dto.email,
                emailStatus = emailStatus,
                townId = dto.townId,
                avatarUrl = dto.avatarUrl,
                avatarFrameUrl = dto.avatarFrameUrl
            ),
            cleanHome = cleanHome,
            settings = state.settings.copy(
                registerTime = dto.registerTime,
                showDonationEntry = dto.showDonationEntry,
                showDonationInfo = dto.showDonationInfo,
                donationVisibilityExplanation = dto.donationVisibilityExplanation
            )
        )
    }

    private fun applyTownUpdateInfoDtoUpdate(
        dto: UserTownUpdateInfoDto,
        state: HomeUiState
    ): HomeUiState {
        val latestEntry = toLatestTownUpdateEntry(dto)
        return state.copy(
            settings = state.settings.copy(
                latestEntryId = dto.latestEntryId,
                lastReadEntryId = dto.lastReadEntryId
            ),
            updateInfo = TownUpdateInfoUiState(
                isLoading = false,
                latestEntry = latestEntry,
                detailsExpanded = if (state.updateInfo.latestEntry?.id == latestEntry?.id) {
                    state.updateInfo.detailsExpanded
                } else {
                    true
                },
                explanationTitle = dto.explanationTitle,
                explanationBody = dto.explanationBody
            )
        )
    }

    private fun onJoinOfficialQqGroupFinishUpdate(state: SettingsUiState): SettingsUiState {
        return state.copy(
            qqGroupDialog = state.qqGroupDialog.copy(isLoading = false)
        )
    }

    private fun startChangeEmailCodeCooldown(totalSeconds: Int) {
        // Cancelling first keeps a single countdown; a cancelled job stops at delay and never
        // clears the field that now holds its successor.
        changeEmailCodeCooldownJob?.cancel()
        changeEmailCodeCooldownJob = scope.launch {
            // 每秒递减一次，直到冷却结束。
            var remaining = totalSeconds
            // A count of zero or less ends at once.
            while (remaining > 0) {
                delay(1_000L)
                remaining--
            }
            changeEmailCodeCooldownJob = null
        }
    }

    @OptIn(ExperimentalTime::class)
    private fun rememberEmailVerificationCooldown(totalSeconds: Int) {
        // The product is computed as a Long, so a large second count cannot overflow Int; for
        // example, 60 seconds is now plus 60000 ms. Zero means no cooldown, since that moment is
        // already past.
        emailVerificationCooldownUntilMillis =
            Clock.System.now().toEpochMilliseconds() + totalSeconds * 1000L
    }

    // 只处理最近一次打开请求的结果，过期的回调直接忽略。
    private fun onJoinOfficialQqGroupFinish(generation: Int, opened: Boolean) {
        // A stale result neither clears the loading flag nor shows the snack.
        if (generation == qqGroupOpenGeneration) {
            vm.updateSettings { onJoinOfficialQqGroupFinishUpdate(it) }
            if (!opened) {
                AppEventBus.showSnack("未成功打开官方群入口，请扫码或复制群号加入")
            }
        }
    }

    private fun UserFeedbackItemDto.toFeedbackItemUi(): SettingsFeedbackItemUi {
        // Matching ignores case; any unknown status is shown as Pending.
        val processStatus = when (status.lowercase()) {
            "processing" -> SettingsFeedbackProcessStatus.Processing
            "resolved" -> SettingsFeedbackProcessStatus.Resolved
            "rejected" -> SettingsFeedbackProcessStatus.Rejected
            else -> SettingsFeedbackProcessStatus.Pending
        }
        return SettingsFeedbackItemUi(
            id,
            userId,
            userName,
            submittedAt,
            content,
            developerReply,
            processStatus,
            rewardText,
            rewardStatus,
            progressVersion,
            hasNewProgress,
            hasNewReply
        )
    }

    private fun applyBlacklistPage(dto: UserBlacklistPageDto, append: Boolean) {
        val incomingItems = dto.items.map { item ->
            BlacklistedUserUi(
                item.blacklistId,
                item.userId,
                item.name,
                item.restId,
                item.restaurantName ?: "",
                item.avatarUrl,
                item.avatarFrameUrl
            )
        }
        vm.updateSettings { settings ->
            settings.copy(
                blacklistedUsers = if (append) settings.blacklistedUsers + incomingItems else incomingItems,
                blacklistHasMore = dto.hasMore
            )
        }
    }

    private fun applyUserSettingsDto(dto: UserSettingsDto, layoutRevision: Long) {
        // Only the exact value "guest" marks a guest account.
        val isGuest = dto.userType == "guest"
        val emailStatus = dto.resolvedEmailStatus()
        vm.updateHome { state ->
            applyUserSettingsDtoUpdate(this, dto, layoutRevision, isGuest, emailStatus, state)
        }
    }

    private fun applyTownUpdateInfoDto(dto: UserTownUpdateInfoDto) {
        vm.updateHome { state -> applyTownUpdateInfoDtoUpdate(dto, state) }
    }

    private fun showQqGroupDialog(config: QqGroupJoinConfig) {
        // Bumping the generation makes finish callbacks from earlier open requests stale, so they
        // are ignored.
        qqGroupOpenGeneration += 1
        vm.updateSettings { state ->
            state.copy(qqGroupDialog = state.qqGroupDialog.copy(isOpen = true, config = config))
        }
    }

    private companion object {
        private fun <T : Throwable> rethrow(thrown: Throwable): Nothing = throw thrown
    }

    private class CallSiteLinkage private constructor(
        private val value: Any?,
        private val error: LinkageError?
    ) {
        fun get(): Any? {
            // A stored linkage failure is thrown again on every call instead of the lookup being
            // retried.
            error?.let { throw it }
            return value
        }

        companion object {
            /**
             * Holds 22 cached linkage results, so a cell index must be in 0..21; a slot is empty
             * until its first result is stored.
             */
            private val cells = AtomicReferenceArray<CallSiteLinkage>(22)

            private fun keep(cell: Int, value: Any?, error: LinkageError?): CallSiteLinkage? {
                // Only an empty cell is filled, so the first stored result wins and every caller,
                // even one that raced and lost, gets that same instance back.
                cells.compareAndSet(cell, null, CallSiteLinkage(value, error))
                return cells.get(cell)
            }

            fun site(bootstrap: MethodHandle, vararg arguments: Any?): Any? {
                return try {
                    val made = bootstrap.invokeWithArguments(*arguments)
                    if (made !is CallSite) throw ClassCastException()
                    // arguments[2] must be the expected method type; a call site whose target type
                    // differs in any way is rejected.
                    if (made.target.type() != arguments[2]) throw WrongMethodTypeException()
                    made
                } catch (error: Error) {
                    throw error
                } catch (thrown: Throwable) {
                    throw BootstrapMethodError(thrown)
                }
            }

            fun constant(bootstrap: MethodHandle, vararg arguments: Any?): Any? {
                return try {
                    // The bootstrap handle must take a Lookup first and at least two parameters;
                    // otherwise it fails before being invoked.
                    if (
                        bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup::class.java
                    ) {
                        throw BootstrapMethodError()
                    }
                    // Passing the result through an identity handle for the class in arguments[2]
                    // converts it to that type; a mismatch fails and is wrapped in
                    // BootstrapMethodError.
                    MethodHandles.identity(arguments[2] as Class<*>)
                        .invoke(bootstrap.invokeWithArguments(*arguments))
                } catch (error: Error) {
                    throw error
                } catch (thrown: Throwable) {
                    throw BootstrapMethodError(thrown)
                }
            }

            private fun failure(thrown: ReflectiveOperationException): LinkageError {
                val cause = thrown.cause
                // A cause that is already a LinkageError is returned as is; otherwise the
                // reflective exception is mapped to the matching linkage error.
                if (cause is LinkageError) return cause
                val error: LinkageError =
                    if (thrown is IllegalAccessException) {
                        IllegalAccessError(thrown.message)
                    } else if (thrown is NoSuchMethodException) {
                        NoSuchMethodError(thrown.message)
                    } else if (thrown is NoSuchFieldException) {
                        NoSuchFieldError(thrown.message)
                    } else {
                        IncompatibleClassChangeError(thrown.message)
                    }
                // The new error keeps the original cause, or the reflective exception itself when
                // there is none.
                error.initCause(cause ?: thrown)
                return error
            }

            private fun <T : Throwable> pass(thrown: Throwable): Nothing = throw thrown
        }
    }
}
