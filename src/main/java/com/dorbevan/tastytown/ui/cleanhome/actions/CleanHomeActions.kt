/*
 * Runs the clean home page's user actions on top of the shared home actions and the view model's
 * state. onEnter and onLeave forward to the shared actions and register or unregister this
 * instance as the current page. setLayout saves a new layout through the repository, returns to
 * Home and shows a tip. layoutRevision and the isSaving flag stop applyLayoutSnapshot from
 * applying snapshots that are out of date.
 */
package com.dorbevan.tastytown.ui.cleanhome.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.UserRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.cleanhome.state.CleanHomeUiState
import com.dorbevan.tastytown.ui.cleanhome.state.HomeLayout
import com.dorbevan.tastytown.ui.cleanhome.state.HomeLayoutPolicy
import com.dorbevan.tastytown.ui.home.HomeUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.home.actions.HomeActions
import com.dorbevan.tastytown.ui.home.contract.ToastGravity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CleanHomeActions(
    private val vm: HomeViewModel,
    private val scope: CoroutineScope,
    private val userRepo: UserRepository,
) : FeatureActions {
    /**
     * Resolved from the view model on first use, not at construction.
     */
    val business: HomeActions by lazy { vm.homeActions }

    override fun onEnter() {
        business.onEnter()
        vm.currentPageActions = this
    }

    override fun onLeave() {
        business.onLeave()
        // Clears the slot only if it still holds this instance, so a late onLeave can't remove a
        // newer page's registration.
        if (vm.currentPageActions === this) vm.currentPageActions = null
    }

    override fun navigateTo(screen: Screen) = vm.navigateTo(screen)

    /**
     * Goes up once when a save starts and once when it ends, in any outcome.
     */
    var layoutRevision: Long = 0L
        private set

    fun applyLayoutSnapshot(current: CleanHomeUiState, layout: HomeLayout, revision: Long): CleanHomeUiState {
        // A snapshot taken at revision 0 is dropped if setLayout has since raised the revision to
        // 1. Any snapshot is also dropped while a save is running.
        if (revision != layoutRevision || current.isSaving) return current
        return current.copy(layout = layout)
    }

    fun setLayout(layout: HomeLayout) {
        if (!HomeLayoutPolicy.supportsClean) return
        val s = vm.homeUiState.value.cleanHome
        // Ignores a request made during a save, or one for the layout already shown.
        if (s.isSaving || s.layout == layout) return
        // Bump the revision so layout snapshots taken before this change are ignored.
        layoutRevision++
        vm.updateHome { it.copy(cleanHome = it.cleanHome.copy(isSaving = true)) }
        scope.launch {
            try {
                when (val result = userRepo.updateHomeLayout(layout)) {
                    is ApiResult.Ok -> {
                        // Skips UI updates if the view model now holds a different
                        // CleanHomeActions.
                        if (vm.cleanHomeActions !== this@CleanHomeActions) return@launch
                        // Stores the layout the server returned, which may differ from the
                        // requested one.
                        vm.updateHome { it.copy(cleanHome = it.cleanHome.copy(layout = result.data)) }
                        val onHome = vm.homeUiState.value.nav.backstack.any { it is Screen.Home }
                        if (onHome) vm.popTo { it is Screen.Home } else vm.navigateTo(Screen.Home)
                        val tip = when (result.data) {
                            HomeLayout.Classic -> "老板，已切换到经典首页，可在「设置」切回清爽首页。"
                            HomeLayout.Clean -> "老板，已切换到清爽首页，想换布局可到「设置」调整。"
                        }
                        AppEventBus.toast(null, tip, ToastGravity.Center, durationMs = 4_000L)
                    }
                    is ApiResult.Err -> {
                        if (vm.cleanHomeActions === this@CleanHomeActions) {
                            AppEventBus.toast(result.toast, result.message)
                        }
                    }
                }
            } finally {
                // A finally block runs after success, error or cancellation. This second increment
                // also drops snapshots taken during the save.
                layoutRevision++
                if (vm.cleanHomeActions === this@CleanHomeActions) {
                    vm.updateHome { it.copy(cleanHome = it.cleanHome.copy(isSaving = false)) }
                }
            }
        }
    }
}
