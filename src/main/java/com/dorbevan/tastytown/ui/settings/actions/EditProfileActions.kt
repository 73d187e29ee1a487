/*
 * Runs the profile-editing page: it fetches the options for changing the avatar and frame, the
 * user name and the town ID from UserRepository, and turns each result into dialog state inside
 * HomeViewModel. Confirming a dialog sends the change, and the response updates both the shared
 * globalUiState and the dialog. Each request runs as a coroutine in the given scope and is tracked
 * in its own Job field, so a repeated click cancels the earlier request. Errors are shown through
 * AppEventBus.showSnack, preferring the server's toast over its message. The expected order is an
 * open call (onAvatarClick, onEditUserNameClick, onEditTownIdClick), then selection or input, then
 * a confirm or dismiss call.
 */
package com.dorbevan.tastytown.ui.settings.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.UserAppearanceOptionDto
import com.dorbevan.tastytown.data.network.model.UserChangeTownIdOptionsDto
import com.dorbevan.tastytown.data.network.model.UserChangeUsernameOptionsDto
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.UserRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.settings.contract.AppearanceCategoryUi
import com.dorbevan.tastytown.ui.settings.contract.AvatarFrameOptionUi
import com.dorbevan.tastytown.ui.settings.contract.AvatarOptionUi
import com.dorbevan.tastytown.ui.settings.state.EditProfileAvatarDialogUiState
import com.dorbevan.tastytown.ui.settings.state.EditProfileDialogUiState
import com.dorbevan.tastytown.ui.settings.state.EditProfileField

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Page actions bound to one HomeViewModel. All UI state is read from vm.homeUiState and written
 * through vm.updateHome or vm.updateEditProfile, so this class keeps no UI state of its own.
 */
class EditProfileActions(
    internal val vm: HomeViewModel,
    private val scope: CoroutineScope,
) : FeatureActions {

    /**
     * Each instance creates its own repository, so nothing here is shared with other action
     * classes.
     */
    internal val userRepo = UserRepository()
    /**
     * Each Job field holds the coroutine in flight for one flow. The coroutine resets its field to
     * null when it completes, and a new launch cancels the old one first.
     */
    private var usernameOptionsJob: Job? = null
    internal var usernameSubmitJob: Job? = null
    private var townIdOptionsJob: Job? = null
    internal var townIdSubmitJob: Job? = null
    private var appearanceOptionsJob: Job? = null
    private var appearanceSubmitJob: Job? = null

    override fun onEnter() {
        // Makes this instance the page the view model sends page-level calls to.
        vm.currentPageActions = this
    }
    override fun onLeave() {
        // The identity check clears the slot only if it still points here. Another page's actions
        // may already have replaced it, and those must not be cleared.
        if (vm.currentPageActions === this) {
            vm.currentPageActions = null
        }
        usernameOptionsJob?.cancel()
        usernameSubmitJob?.cancel()
        townIdOptionsJob?.cancel()
        townIdSubmitJob?.cancel()
        appearanceOptionsJob?.cancel()
        // Only the avatar dialog is closed on leave. A username or town ID dialogState stays in
        // the edit-profile state.
        vm.updateEditProfile { state -> state.copy(avatarDialogState = null) }
    }

    fun onNavigateUp() {
        vm.onNavigateUp()
    }

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    fun onAvatarClick() {
        // While an appearance change is being submitted, a new click is ignored. Reloading the
        // options would otherwise replace the dialog that is marked as submitting.
        if (appearanceSubmitJob?.isActive == true) {
            return
        }
        // Cancelling the earlier fetch means the dialog is built from the most recent click's
        // response only.
        appearanceOptionsJob?.cancel()
        appearanceOptionsJob = scope.launch {
            when (val result = userRepo.getAppearanceChangeOptions()) {
                is ApiResult.Ok -> {
                    val data = result.data
                    val avatars = data.avatars.map { it.toAvatarOptionUi() }
                    val avatarFrames = data.avatarFrames.map { it.toAvatarFrameOptionUi() }
                    val categories = data.categories.map { category ->
                        AppearanceCategoryUi(
                            code = category.categoryCode,
                            name = category.categoryName,
                            description = category.description,
                            unlocked = category.unlocked,
                            lockedReason = category.lockedReason,
                            validityText = category.validityText,
                        )
                    }
                    // A single state update refreshes the global avatar and frame URLs and opens
                    // the dialog. The current appearance IDs are preselected as Strings, because
                    // option IDs are also built with toString, so the selection matches by string
                    // equality.
                    vm.updateHome { state ->
                        state.copy(
                            globalUiState = state.globalUiState.copy(
                                avatarUrl = data.avatarUrl,
                                avatarFrameUrl = data.avatarFrameUrl,
                            ),
                            editProfile = state.editProfile.copy(
                                avatarDialogState = EditProfileAvatarDialogUiState(
                                    categories = categories,
                                    avatars = avatars,
                                    avatarFrames = avatarFrames,
                                    selectedAvatarId = data.currentAvatarAppearanceId.toString(),
                                    selectedFrameId = data.currentAvatarFrameAppearanceId.toString(),
                                ),
                            ),
                        )
                    }
                }

                is ApiResult.Err -> {
                    // On failure no dialog is opened; the user only sees the snack.
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
            appearanceOptionsJob = null
        }
    }

    fun onAvatarDialogDismiss() {
        // The dialog cannot be dismissed while a submit is running. Otherwise the submit's final
        // isSubmitting reset would act on a closed dialog.
        if (vm.homeUiState.value.editProfile.avatarDialogState?.isSubmitting == true) {
            return
        }
        appearanceOptionsJob?.cancel()
        vm.updateEditProfile { it.copy(avatarDialogState = null) }
    }

    fun onAvatarSelect(avatarId: String) {
        // Does nothing when no avatar dialog is open. During a submit the selection is frozen so
        // it keeps matching the IDs already sent.
        val dialogState = vm.homeUiState.value.editProfile.avatarDialogState ?: return
        if (dialogState.isSubmitting) {
            return
        }
        // The new state is built from the dialogState snapshot read above, not from the lambda
        // argument.
        vm.updateEditProfile {
            it.copy(avatarDialogState = dialogState.copy(selectedAvatarId = avatarId))
        }
    }

    fun onAvatarFrameSelect(frameId: String) {
        val dialogState = vm.homeUiState.value.editProfile.avatarDialogState ?: return
        if (dialogState.isSubmitting) {
            return
        }
        // Same rule as avatar selection: only the frame ID changes, and any other dialog field
        // comes from the snapshot.
        vm.updateEditProfile {
            it.copy(avatarDialogState = dialogState.copy(selectedFrameId = frameId))
        }
    }

    fun onAvatarConfirm() {
        val dialogState = vm.homeUiState.value.editProfile.avatarDialogState ?: return
        if (dialogState.isSubmitting) {
            return
        }
        // Both selected IDs must parse as Long, because the repository takes numeric IDs. A
        // missing or non-numeric ID makes confirm a silent no-op.
        val avatarId = dialogState.selectedAvatarId?.toLongOrNull() ?: return
        val frameId = dialogState.selectedFrameId?.toLongOrNull() ?: return
        // The selected IDs must also appear in the loaded lists, so the checks below can read each
        // option's usable and current flags.
        val selectedAvatar = dialogState.avatars.firstOrNull { it.id == dialogState.selectedAvatarId } ?: return
        val selectedFrame = dialogState.avatarFrames.firstOrNull { it.id == dialogState.selectedFrameId } ?: return
        if (!selectedAvatar.isUsable || !selectedFrame.isUsable) {
            return
        }
        // Nothing is sent when both choices are already in use. If only one differs, both IDs are
        // still sent together.
        if (selectedAvatar.isCurrent && selectedFrame.isCurrent) {
            return
        }
        // isSubmitting is set before launching, so a second confirm returns at the isSubmitting
        // check and selection and dismiss are locked.
        vm.updateEditProfile {
            it.copy(avatarDialogState = dialogState.copy(isSubmitting = true))
        }
        appearanceSubmitJob = scope.launch {
            when (val result = userRepo.changeAppearance(avatarId, frameId)) {
                is ApiResult.Ok -> {
                    val data = result.data
                    // On success the global URLs are replaced with the server's values and the
                    // dialog is closed.
                    vm.updateHome { state ->
                        state.copy(
                            globalUiState = state.globalUiState.copy(
                                avatarUrl = data.avatarUrl,
                                avatarFrameUrl = data.avatarFrameUrl,
                            ),
                            editProfile = state.editProfile.copy(
                                avatarDialogState = null,
                            ),
                        )
                    }
                }

                is ApiResult.Err -> {
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
            // After success the dialog is already null, so ?.copy leaves it null. After an error
            // the dialog stays open with isSubmitting reset to false, so the user can pick again
            // or retry.
            vm.updateEditProfile {
                it.copy(
                    avatarDialogState = it.avatarDialogState?.copy(isSubmitting = false),
                )
            }
            appearanceSubmitJob = null
        }
    }

    fun onEditUserNameClick() {
        // The user name is captured at click time. The fallback in the response handler uses this
        // snapshot, not the state at the moment the response arrives.
        val currentHomeUiState = vm.homeUiState.value
        val currentUiState = currentHomeUiState.globalUiState

        usernameOptionsJob?.cancel()
        usernameOptionsJob = scope.launch {
            when (val result = userRepo.getUsernameChangeOptions()) {
                is ApiResult.Ok -> {
                    val data = result.data
                    // A null reason means the change is allowed. A non-null reason both disables
                    // submit and becomes the dialog's error text.
                    val blockedReason = usernameChangeBlockReason(data)
                    vm.updateHome { state ->
                        // Falls back to the current user name when the server sends no town name
                        val displayName = data.currentTownName.ifBlank { currentUiState.userName }
                        // The remaining yuanbao from the options response also refreshes the
                        // global balance shown elsewhere.
                        state.copy(
                            globalUiState = state.globalUiState.copy(
                                userName = displayName,
                                yuanbao = data.remainingYuanbao,
                            ),
                            editProfile = state.editProfile.copy(
                                dialogState = EditProfileDialogUiState(
                                    field = EditProfileField.UserName,
                                    title = "修改用户名",
                                    initialValue = displayName,
                                    placeholder = "请输入新的用户名",
                                    tips = data.tips,
                                    minLength = data.minLength,
                                    maxLength = data.maxLength,
                                    canSubmit = blockedReason == null,
                                    errorText = blockedReason,
                                ),
                            ),
                        )
                    }
                }

                is ApiResult.Err -> {
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
            usernameOptionsJob = null
        }
    }

    fun onEditTownIdClick() {
        townIdOptionsJob?.cancel()
        townIdOptionsJob = scope.launch {
            when (val result = userRepo.getTownIdChangeOptions()) {
                is ApiResult.Ok -> {
                    val data = result.data
                    val blockedReason = townIdChangeBlockReason(data)
                    // The editable field holds only the suffix. For example, currentTownId
                    // "TT12345" with prefix "TT" gives "12345". removePrefix leaves the ID
                    // unchanged when it lacks the prefix.
                    val currentSuffix = data.currentTownId.removePrefix(data.townIdPrefix)
                    // The current suffix is prefilled only if it fully matches the server's
                    // allowedPattern, because Regex.matches requires a whole-string match.
                    // Otherwise the field starts empty.
                    val initialValue =
                        currentSuffix.takeIf { suffix ->
                            suffix.matches(Regex(data.allowedPattern))
                        }.orEmpty()
                    vm.updateHome { state ->
                        state.copy(
                            globalUiState = state.globalUiState.copy(
                                townId = data.currentTownId,
                                yuanbao = data.remainingYuanbao,
                            ),
                            editProfile = state.editProfile.copy(
                                dialogState = EditProfileDialogUiState(
                                    field = EditProfileField.TownId,
                                    title = "修改小镇ID",
                                    initialValue = initialValue,
                                    placeholder = "请输入新的ID后缀",
                                    tips = data.tips,
                                    townIdPrefix = data.townIdPrefix,
                                    allowedPattern = data.allowedPattern,
                                    minLength = data.minLength,
                                    maxLength = data.maxLength,
                                    canSubmit = blockedReason == null,
                                    errorText = blockedReason,
                                ),
                            ),
                        )
                    }
                }

                is ApiResult.Err -> {
                    AppEventBus.showSnack(result.toast ?: result.message)
                }
            }
            townIdOptionsJob = null
        }
    }

    fun onOpenRestaurantCardClick() {
        navigateTo(Screen.RestaurantCard)
    }

    /**
     * Unlike the avatar dialog, this dismiss is allowed mid-submit. It cancels any running
     * username or town ID submit and then closes the dialog.
     */
    fun onDialogDismiss() {
        usernameSubmitJob?.cancel()
        townIdSubmitJob?.cancel()
        vm.updateEditProfile { it.copy(dialogState = null) }
    }

    fun onDialogConfirm(newValue: String) {
        // Input is trimmed, and blank input is ignored before any state is read.
        val value = newValue.trim()
        if (value.isEmpty()) return
        // The branch is chosen by the field of the dialog that is open. With no dialog open the
        // call does nothing.
        when (vm.homeUiState.value.editProfile.dialogState?.field) {
            EditProfileField.UserName -> {
                // The dialog is re-read so the submitting and canSubmit checks use the current
                // state. Blocked or already-submitting dialogs ignore confirm.
                val dialog = vm.homeUiState.value.editProfile.dialogState ?: return
                if (dialog.isSubmitting || !dialog.canSubmit) {
                    return
                }
                // errorText is cleared so no stale block message shows while the request runs.
                vm.updateEditProfile {
                    it.copy(
                        dialogState = dialog.copy(isSubmitting = true, errorText = null),
                    )
                }
                usernameSubmitJob?.cancel()
                // The trimmed value is handed to submitUsername inside the tracked job, so
                // onDialogDismiss and onLeave can cancel it.
                usernameSubmitJob = scope.launch { submitUsername(value) }
            }

            EditProfileField.TownId -> {
                val dialog = vm.homeUiState.value.editProfile.dialogState ?: return
                if (dialog.isSubmitting || !dialog.canSubmit) {
                    return
                }
                vm.updateEditProfile {
                    it.copy(
                        dialogState = dialog.copy(isSubmitting = true, errorText = null),
                    )
                }
                townIdSubmitJob?.cancel()
                // submitTownId receives the dialog snapshot taken before isSubmitting was set,
                // along with its prefix and pattern, plus the trimmed suffix.
                townIdSubmitJob = scope.launch { submitTownId(dialog, value) }
            }

            null -> Unit
        }
    }

    /**
     * Delegates to the FeatureActions default without extra cleanup.
     */
    override fun onSessionCleared() {
        super.onSessionCleared()
    }

    /**
     * Adds no handling of its own; the result is whatever the FeatureActions default returns.
     */
    override fun onGlobalPurchaseSuccess(goodsCode: String, grantedQuantity: Long): Boolean {
        return super.onGlobalPurchaseSuccess(goodsCode, grantedQuantity)
    }

    /**
     * The time restriction is checked before the balance. If a change is not allowed yet, the wait
     * message wins even when yuanbao is also short. For example, remaining 5 and cost 10 with
     * canChangeNow true gives the shortage message naming a cost of 10.
     */
    private fun usernameChangeBlockReason(options: UserChangeUsernameOptionsDto): String? {
        if (!options.canChangeNow) {
            val nextAvailableAt = options.nextAvailableAt
            return if (nextAvailableAt.isNullOrBlank()) {
                "暂时无法修改用户名"
            } else {
                "下次可于 $nextAvailableAt 修改"
            }
        }
        if (options.remainingYuanbao < options.costYuanbao) {
            return "元宝不足，本次修改需要 ${options.costYuanbao} 元宝"
        }
        return null
    }

    /**
     * Uses the same rules and order as the username check; only the wording of the generic blocked
     * message differs.
     */
    private fun townIdChangeBlockReason(options: UserChangeTownIdOptionsDto): String? {
        if (!options.canChangeNow) {
            val nextAvailableAt = options.nextAvailableAt
            return if (nextAvailableAt.isNullOrBlank()) {
                "暂时无法修改小镇ID"
            } else {
                "下次可于 $nextAvailableAt 修改"
            }
        }
        if (options.remainingYuanbao < options.costYuanbao) {
            return "元宝不足，本次修改需要 ${options.costYuanbao} 元宝"
        }
        return null
    }
}

/**
 * Usability and the reason an option is unavailable come from the server as they are.
 */
private fun UserAppearanceOptionDto.toAvatarOptionUi(): AvatarOptionUi =
    AvatarOptionUi(
        id = appearanceId.toString(),
        imageUrl = imageUrl,
        name = appearanceName,
        isCurrent = current,
        isUsable = usable,
        categoryCode = categoryCode,
        unavailableReason = unavailableReason,
    )

/**
 * Maps frames the same way as avatars. The ID is stringified so it compares with selectedFrameId
 * in onAvatarConfirm.
 */
private fun UserAppearanceOptionDto.toAvatarFrameOptionUi(): AvatarFrameOptionUi =
    AvatarFrameOptionUi(
        id = appearanceId.toString(),
        imageUrl = imageUrl,
        name = appearanceName,
        isCurrent = current,
        isUsable = usable,
        categoryCode = categoryCode,
        unavailableReason = unavailableReason,
    )
