/*
 * Drives the in-app tutorial through HomeViewModel's onboarding state: it reconciles tutorial
 * progress from TutorialRepository, edits the nickname and restaurant-name drafts, runs the
 * business call for the current step and routes the root screen to wherever that step is done.
 * Every server payload passes through acceptProgress, which writes naming data and drafts into the
 * shared home state and hands the progress to TokenManager. showSuccess, fail and
 * finishRecoveredTutorial are the endings of a submission, and each clears submitJob. The loading,
 * submitting and refreshingNames flags gate most public entry points against overlapping work.
 * onEnter registers the object and starts the first load.
 */
package com.dorbevan.tastytown.ui.guide.actions

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.model.TutorialProgress
import com.dorbevan.tastytown.data.model.TutorialStatus
import com.dorbevan.tastytown.data.model.TutorialStepCode
import com.dorbevan.tastytown.data.network.mapper.toTutorialProgress
import com.dorbevan.tastytown.data.network.model.TutorialProgressResponse
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.RestaurantRepository
import com.dorbevan.tastytown.data.repository.TutorialRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.components.input.limitInputCodePoints
import com.dorbevan.tastytown.ui.friend.contract.FriendRestaurantTopTab
import com.dorbevan.tastytown.ui.guide.state.OnboardingUiState
import com.dorbevan.tastytown.ui.guide.state.RestaurantOpeningRewardUi
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.enterHomeAfterProfileWithoutSplash
import com.dorbevan.tastytown.ui.home.actions.FeatureActions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Holds no UI state of its own; all readable state lives in vm.homeUiState.onboarding, so every
 * method re-reads it rather than caching values across suspension points.
 */
class OnboardingActions(
    private val vm: HomeViewModel,
    private val scope: CoroutineScope,
    private val tutorialRepo: TutorialRepository,
    private val restaurantRepo: RestaurantRepository,
) : FeatureActions {
    /**
     * Each job is nulled by its own coroutine when it finishes normally; submitJob is also cleared
     * by showSuccess, fail and finishRecoveredTutorial.
     */
    private var loadJob: Job? = null
    private var submitJob: Job? = null
    private var namesJob: Job? = null

    override fun onEnter() {
        // Registering here lets the view model route page-level calls to this object until onLeave
        // clears it.
        vm.currentPageActions = this
        loadProgress()
    }

    override fun onLeave() {
        // The identity check keeps a page that registered itself after this one from being
        // unregistered by this late onLeave.
        if (vm.currentPageActions === this) vm.currentPageActions = null
        // Only load and name-refresh work is cancelled; submitJob is left running, so a submission
        // already in flight still finishes and writes its outcome.
        loadJob?.cancel()
        namesJob?.cancel()
        loadJob = null
        namesJob = null
        vm.updateOnboarding {
            it.copy(
                loading = false,
                refreshingNames = false,
            )
        }
    }

    override fun onSessionCleared() {
        loadJob?.cancel()
        submitJob?.cancel()
        namesJob?.cancel()
        namesJob = null
        loadJob = null
        submitJob = null
        // A fresh default state drops initialized, drafts and progress, so the next onEnter starts
        // from a full reload.
        vm.updateOnboarding { OnboardingUiState() }
    }

    override fun navigateTo(screen: Screen) = vm.navigateTo(screen)

    fun retry() = loadProgress()

    fun onNarrativeContinue() {
        val onboarding = vm.homeUiState.value.onboarding
        // The two-page narrative only exists on the take-over step and only before a success panel
        // is shown; page 1 is the last page, so repeated calls do nothing.
        if (onboarding.progress.currentStepCode == TutorialStepCode.TAKE_OVER_RESTAURANT &&
            onboarding.successStep == null &&
            onboarding.narrativePage == 0
        ) {
            vm.updateOnboarding { it.copy(narrativePage = 1, pageToast = null) }
        }
    }

    fun onUserNameChange(value: String) {
        val onboarding = vm.homeUiState.value.onboarding
        // Edits are ignored while any request is pending, because acceptProgress may overwrite the
        // draft when that request returns.
        if (!onboarding.submitting && !onboarding.loading && !onboarding.refreshingNames) {
            vm.updateOnboarding { current ->
                current.copy(
                    draftUserName = value.limitInputCodePoints(onboarding.userNameMaxLength),
                    pageToast = null,
                )
            }
        }
    }

    fun onRestaurantNameChange(value: String) {
        val onboarding = vm.homeUiState.value.onboarding
        // Unlike the nickname, this draft is not blocked by refreshingNames, since a name refresh
        // only replaces the nickname draft.
        if (!onboarding.submitting && !onboarding.loading) {
            vm.updateOnboarding { current ->
                current.copy(
                    draftRestaurantName = value.limitInputCodePoints(
                        onboarding.restaurantNameMaxLength,
                    ),
                    pageToast = null,
                )
            }
        }
    }

    fun refreshNicknameCandidates() {
        val onboarding = vm.homeUiState.value.onboarding
        // A refresh is only meaningful while the nickname form is on screen: initialized, idle, no
        // success panel, and the step still TAKE_OVER_RESTAURANT.
        if (!onboarding.initialized || onboarding.loading || onboarding.submitting ||
            onboarding.refreshingNames || onboarding.successStep != null ||
            onboarding.progress.currentStepCode != TutorialStepCode.TAKE_OVER_RESTAURANT
        ) return
        vm.updateOnboarding { it.copy(refreshingNames = true, pageToast = null) }
        namesJob = scope.launch {
            // Uses getProgress rather than reconcile; the payload carries a new batch of suggested
            // nicknames.
            when (val result = tutorialRepo.getProgress()) {
                is ApiResult.Err -> {
                    val toast = result.toast ?: result.message
                    vm.updateOnboarding { it.copy(refreshingNames = false, pageToast = toast) }
                }

                is ApiResult.Ok -> {
                    // resetNicknameDraft = true makes acceptProgress replace both the suggestion
                    // list and the draft with the first new suggestion, discarding what the user
                    // typed.
                    val progress = acceptProgress(result.data, resetNicknameDraft = true)
                    vm.updateOnboarding { it.copy(progress = progress, refreshingNames = false) }
                    // If the server has already moved past take-over, the user is sent to the
                    // screen for the new step instead of staying on a stale form.
                    if (progress.currentStepCode != TutorialStepCode.TAKE_OVER_RESTAURANT) {
                        routeToCurrentStep(progress)
                    }
                }
            }
            namesJob = null
        }
    }

    fun onPrimaryAction() {
        val current = vm.homeUiState.value.onboarding
        if (!current.initialized || current.loading || current.submitting ||
            current.refreshingNames ||
            current.successStep != null
        ) return
        val expectedStep = current.progress.currentStepCode
        // Once the tutorial is completed, the primary button only navigates home; no request is
        // made.
        if (expectedStep == TutorialStepCode.COMPLETED) {
            enterRestaurant()
            return
        }
        // Rewards are cleared up front so that the isEmpty check after opening reflects only this
        // call's rewards.
        vm.updateOnboarding {
            it.copy(
                submitting = true,
                pageToast = null,
                openingRewards = emptyList(),
            )
        }
        submitJob = scope.launch {
            // Reconciling before acting avoids repeating a step the server already counts as done;
            // a step that has already moved is treated as success for the step the user tapped.
            when (val beforeAction = tutorialRepo.reconcile()) {
                is ApiResult.Err -> {
                    fail(beforeAction)
                    return@launch
                }

                is ApiResult.Ok -> {
                    val progress = acceptProgress(beforeAction.data)
                    if (!progress.inProgress) {
                        finishRecoveredTutorial(progress)
                        return@launch
                    }
                    if (progress.currentStepCode != expectedStep) {
                        showSuccess(expectedStep, progress)
                        return@launch
                    }
                }
            }

            // The drafts come from the snapshot taken at tap time, so edits made after tapping are
            // not sent.
            when (val actionResult = executeBusiness(
                step = expectedStep,
                userName = current.draftUserName,
                restaurantName = current.draftRestaurantName,
            )) {
                is ApiResult.Err -> {
                    // A failed action may still have advanced the server, so progress is
                    // re-checked before an error is shown.
                    recoverAfterActionError(expectedStep, actionResult)
                    return@launch
                }

                is ApiResult.Ok -> if (expectedStep == TutorialStepCode.OPEN_RESTAURANT) {
                    val completedProgress = vm.homeUiState.value.onboarding.progress.copy(
                        status = TutorialStatus.COMPLETED,
                        currentStepCode = TutorialStepCode.COMPLETED,
                    )
                    // Rewards were written by executeBusiness: with none, the tutorial ends
                    // straight away; otherwise the success panel shows them.
                    if (vm.homeUiState.value.onboarding.openingRewards.isEmpty()) {
                        finishRecoveredTutorial(completedProgress)
                    } else {
                        showSuccess(expectedStep, completedProgress)
                    }
                    return@launch
                }
            }

            // For other steps, success is judged by whether the server's step moved on, not by the
            // action's own result.
            when (val reconciled = tutorialRepo.reconcile()) {
                is ApiResult.Err -> fail(reconciled)
                is ApiResult.Ok -> {
                    val progress = acceptProgress(reconciled.data)
                    // Example: expectedStep TAKE_OVER_RESTAURANT, the action returns Ok, but
                    // reconcile still reports TAKE_OVER_RESTAURANT in progress; the user sees a
                    // fixed retry message instead of a success panel.
                    if (progress.currentStepCode == expectedStep && progress.inProgress) {
                        fail(ApiResult.Err("操作已完成，但引导进度尚未更新，请重试"))
                    } else {
                        showSuccess(expectedStep, progress)
                    }
                }
            }
        }
    }

    private suspend fun recoverAfterActionError(
        expectedStep: TutorialStepCode,
        actionError: ApiResult.Err,
    ) {
        // If reconcile itself fails, the user sees the original action error, not the reconcile
        // error.
        when (val reconciled = tutorialRepo.reconcile()) {
            is ApiResult.Ok -> {
                val progress = acceptProgress(reconciled.data)
                when {
                    !progress.inProgress -> finishRecoveredTutorial(progress)
                    progress.currentStepCode != expectedStep -> showSuccess(
                        step = expectedStep,
                        progress = progress,
                    )

                    else -> fail(actionError)
                }
            }

            is ApiResult.Err -> fail(actionError)
        }
    }

    fun onSuccessContinue() {
        val success = vm.homeUiState.value.onboarding.successStep ?: return
        // After opening, progress is already COMPLETED, so the panel is just dismissed and no
        // route change is made.
        if (success == TutorialStepCode.OPEN_RESTAURANT) {
            vm.updateOnboarding {
                it.copy(
                    submitting = false,
                    narrativePage = 0,
                    successStep = null,
                    openingRewards = emptyList(),
                    pageToast = null,
                )
            }
            return
        }
        vm.updateOnboarding {
            it.copy(
                narrativePage = 0,
                successStep = null,
                openingRewards = emptyList(),
                pageToast = null,
            )
        }
        // Routing uses progress stored by showSuccess, which is the step after the one just
        // celebrated.
        routeToCurrentStep(vm.homeUiState.value.onboarding.progress)
    }

    /** 从引导页进入独立业务页后标记提交中。 */
    fun onExternalBusinessActionStarted(expectedStep: TutorialStepCode) {
        val current = vm.homeUiState.value.onboarding
        // The guards ignore calls from a business page whose step no longer matches the tutorial's
        // current step.
        if (!current.initialized || current.successStep != null ||
            current.progress.currentStepCode != expectedStep
        ) return
        vm.updateOnboarding { it.copy(submitting = true, pageToast = null, openingRewards = emptyList()) }
    }

    /** 独立业务页完成时重新对账引导进度；失败时仅释放提交状态。 */
    fun onExternalBusinessActionFinished(expectedStep: TutorialStepCode, succeeded: Boolean = true) {
        val current = vm.homeUiState.value.onboarding
        if (!current.initialized || current.successStep != null ||
            current.progress.currentStepCode != expectedStep
        ) return
        // A failed external action only releases the busy state; any toast is left to the business
        // page.
        if (!succeeded) {
            vm.updateOnboarding { it.copy(submitting = false) }
            return
        }
        // A previous reconcile for the same step is cancelled so that only the newest result is
        // written.
        submitJob?.cancel()
        submitJob = scope.launch {
            vm.updateOnboarding { it.copy(submitting = true, pageToast = null, openingRewards = emptyList()) }
            when (val reconciled = tutorialRepo.reconcile()) {
                is ApiResult.Err -> fail(reconciled)
                is ApiResult.Ok -> {
                    val progress = acceptProgress(reconciled.data)
                    // Unlike onPrimaryAction, a step that has not moved yet is released silently,
                    // with no error toast.
                    if (progress.currentStepCode == expectedStep && progress.inProgress) {
                        vm.updateOnboarding { it.copy(submitting = false) }
                        submitJob = null
                    } else {
                        showSuccess(expectedStep, progress)
                    }
                }
            }
        }
    }

    private fun loadProgress() {
        // The loading flag is set inside the coroutine, so this guard only blocks calls made after
        // that first update has run.
        if (vm.homeUiState.value.onboarding.loading) return
        loadJob?.cancel()
        loadJob = scope.launch {
            vm.updateOnboarding {
                // A load abandons any success panel or pending submit flag, so a retry always
                // starts from a neutral page.
                it.copy(
                    loading = true,
                    submitting = false,
                    successStep = null,
                    pageToast = null,
                    openingRewards = emptyList(),
                )
            }
            when (val result = tutorialRepo.reconcile()) {
                is ApiResult.Ok -> {
                    val progress = acceptProgress(result.data, resetNicknameDraft = true)
                    vm.updateOnboarding {
                        it.copy(
                            initialized = true,
                            loading = false,
                            progress = progress,
                            narrativePage = 0,
                            pageToast = null,
                        )
                    }
                    when {
                        // A finished or inactive tutorial sends the user home; otherwise the
                        // screen matching the current step is shown.
                        !progress.inProgress -> enterRestaurant()
                        else -> routeToCurrentStep(progress)
                    }
                }

                is ApiResult.Err -> {
                    val toast = result.toast ?: result.message
                    // initialized = false keeps the primary action and name refresh disabled until
                    // retry succeeds.
                    vm.updateOnboarding { it.copy(initialized = false, loading = false, pageToast = toast) }
                }
            }
            loadJob = null
        }
    }

    /** 执行当前引导步骤对应的业务操作。 */
    private suspend fun executeBusiness(
        step: TutorialStepCode,
        userName: String,
        restaurantName: String,
    ): ApiResult<Unit> = when (step) {
        // The take-over response is run through acceptProgress only for its effect on shared
        // state; the caller re-reads progress through reconcile.
        TutorialStepCode.TAKE_OVER_RESTAURANT -> when (
            val result = tutorialRepo.takeOver(userName)
        ) { is ApiResult.Ok -> { acceptProgress(result.data); ApiResult.Ok(Unit) }; is ApiResult.Err -> result }

        TutorialStepCode.OPEN_RESTAURANT -> when (
            val result = restaurantRepo.openRestaurant(restaurantName)
        ) {
            is ApiResult.Ok -> {
                val opening = result.data
                // Only the OPERATING status counts as success; any other status becomes an error,
                // and onPrimaryAction then runs its error recovery path.
                if (opening.restStatus == "OPERATING") {
                    vm.updateHome { current ->
                        current.copy(
                            globalUiState = current.globalUiState.copy(
                                restaurantName = opening.restaurantName,
                            ),
                            onboarding = current.onboarding.copy(
                                openingRewards = opening.openingRewards.map {
                                    RestaurantOpeningRewardUi(
                                        goodsCode = it.goodsCode,
                                        goodsName = it.goodsName,
                                        iconUrl = it.iconUrl,
                                        quantity = it.quantity,
                                        description = it.description,
                                    )
                                },
                            ),
                            home = current.home.copy(
                                latestEarnings = current.home.latestEarnings.copy(visible = false),
                            ),
                        )
                    }
                    ApiResult.Ok(Unit)
                } else {
                    ApiResult.Err("餐厅未进入经营状态")
                }
            }

            is ApiResult.Err -> result
        }

        // These steps are finished on their own business pages, which report back through the
        // external action callbacks, so calling them here is always an error.
        TutorialStepCode.LEARN_TOMATO_EGG,
        TutorialStepCode.HIRE_SELF,
        TutorialStepCode.SUBMIT_MARKET_WORK,
        TutorialStepCode.ADD_OIL,
        -> ApiResult.Err("请在当前业务页面完成引导操作")

        TutorialStepCode.COMPLETED -> ApiResult.Ok(Unit)
    }

    private fun showSuccess(step: TutorialStepCode, progress: TutorialProgress) {
        rememberProgress(progress)
        // Rewards survive only on the opening step, where the success panel displays them; every
        // other step clears them.
        vm.updateOnboarding {
            it.copy(
                initialized = true,
                loading = false,
                submitting = false,
                narrativePage = 0,
                successStep = step,
                progress = progress,
                pageToast = null,
                openingRewards = if (step == TutorialStepCode.OPEN_RESTAURANT) {
                    it.openingRewards
                } else {
                    emptyList()
                },
            )
        }
        submitJob = null
        if (step == TutorialStepCode.OPEN_RESTAURANT) {
            // The opening changes restaurant data shown on the current page, so it is asked to
            // reload.
            AppEventBus.emit(AppEventBus.Event.ReloadCurrentPage)
        }
    }

    private fun fail(result: ApiResult.Err) {
        // The message is shown twice: as a page toast on the onboarding state and as a global
        // toast through AppEventBus.
        val message = result.toast ?: result.message
        vm.updateOnboarding {
            it.copy(
                submitting = false,
                pageToast = message,
                openingRewards = emptyList(),
            )
        }
        AppEventBus.toast(result.toast, result.message)
        submitJob = null
    }

    private fun acceptProgress(
        response: TutorialProgressResponse?,
        resetNicknameDraft: Boolean = false,
    ): TutorialProgress {
        // A null payload is read as a finished tutorial: the current progress is copied with
        // status and step set to COMPLETED, and the naming state is left untouched.
        val mapped = response?.let { dto ->
            val progress = dto.toTutorialProgress()
            val naming = dto.naming
            vm.updateHome { current ->
                val onboarding = current.onboarding
                // The drafts are reseeded when the step differs from the one they were created
                // for; keepDraft holds only when the step is unchanged and no reset was requested.
                val initializeDraft = onboarding.draftStep != progress.currentStepCode
                val keepDraft = !resetNicknameDraft && !initializeDraft
                current.copy(
                    globalUiState = current.globalUiState.copy(
                        userName = naming.userName,
                        restaurantName = naming.restaurantName,
                    ),
                    onboarding = onboarding.copy(
                        draftUserName = if (
                            progress.currentStepCode == TutorialStepCode.TAKE_OVER_RESTAURANT &&
                            (!keepDraft || resetNicknameDraft)
                        ) {
                            naming.suggestedUserNames.first()
                        } else {
                            onboarding.draftUserName
                        },
                        draftRestaurantName = if (initializeDraft) naming.restaurantName else onboarding.draftRestaurantName,
                        draftStep = progress.currentStepCode,
                        suggestedUserNames = if (keepDraft && !resetNicknameDraft) onboarding.suggestedUserNames else naming.suggestedUserNames,
                        userNameMinLength = naming.userNameMinLength,
                        userNameMaxLength = naming.userNameMaxLength,
                        restaurantNameMinLength = naming.restaurantNameMinLength,
                        restaurantNameMaxLength = naming.restaurantNameMaxLength,
                    ),
                )
            }
            progress
        } ?: vm.homeUiState.value.onboarding.progress.copy(
            status = TutorialStatus.COMPLETED,
            currentStepCode = TutorialStepCode.COMPLETED,
        )
        // Every accepted progress, including the synthesized completed one, is handed to
        // TokenManager.
        rememberProgress(mapped)
        return mapped
    }

    private fun finishRecoveredTutorial(progress: TutorialProgress) {
        rememberProgress(progress)
        vm.updateOnboarding {
            it.copy(
                initialized = true,
                loading = false,
                submitting = false,
                progress = progress,
                successStep = null,
                pageToast = null,
                openingRewards = emptyList(),
            )
        }
        submitJob = null
        // When the user is already home, the page is reloaded in place instead of navigated to
        // again.
        if (vm.currentScreen is Screen.Home) {
            AppEventBus.emit(AppEventBus.Event.ReloadCurrentPage)
        } else {
            enterRestaurant()
        }
    }

    private fun rememberProgress(progress: TutorialProgress) {
        TokenManager.updateTutorial(progress)
    }

    private fun enterRestaurant() {
        AppEventBus.emit(AppEventBus.Event.NavigateToHome())
    }

    private fun routeToCurrentStep(progress: TutorialProgress) {
        when (progress.currentStepCode) {
            TutorialStepCode.TAKE_OVER_RESTAURANT -> if (vm.currentScreen !is Screen.Onboarding) {
                vm.resetRootTop(Screen.Onboarding)
            } else Unit

            TutorialStepCode.OPEN_RESTAURANT,
            TutorialStepCode.ADD_OIL -> if (vm.currentScreen !is Screen.Home) {
                // A home profile that is not yet initialized is entered through the
                // profile-loading path without a splash screen, not through a plain root reset.
                if (vm.homeUiState.value.home.profileInitialized) {
                    vm.resetRootTop(Screen.Home)
                } else {
                    vm.enterHomeAfterProfileWithoutSplash(Screen.Home)
                }
            } else Unit

            TutorialStepCode.LEARN_TOMATO_EGG -> if (vm.currentScreen !is Screen.RecipeStudy) {
                vm.resetRootTop(Screen.RecipeStudy)
            } else Unit

            TutorialStepCode.HIRE_SELF -> {
                // The Staff tab is set on every call, even when the friend restaurant screen is
                // already open, so that screen lands on hiring.
                vm.updateFriend { it.copy(friendRestaurantTopTab = FriendRestaurantTopTab.Staff) }
                if (vm.currentScreen !is Screen.FriendRestaurant) {
                    vm.resetRootTop(Screen.FriendRestaurant)
                }
            }

            // On the open screen, the tab change goes through friendActions; otherwise only the
            // tab state is set before the screen is opened.
            TutorialStepCode.SUBMIT_MARKET_WORK -> if (vm.currentScreen is Screen.FriendRestaurant) {
                vm.friendActions.selectFriendRestaurantTopTab(FriendRestaurantTopTab.Work)
            } else {
                vm.updateFriend { it.copy(friendRestaurantTopTab = FriendRestaurantTopTab.Work) }
                vm.resetRootTop(Screen.FriendRestaurant)
            }

            TutorialStepCode.COMPLETED -> enterRestaurant()
        }
    }
}
