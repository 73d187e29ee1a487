/*
 * Drives the middle temple page: onEnter registers this object as the view model's current page
 * actions and active venue, then loads the page in the view model's scope into the shared
 * temple-middle state. onLeave undoes that registration and cancels the load. Entry clicks route
 * by the entry's navigation type to a battle screen, the treasure screen, or a toast.
 */
package com.dorbevan.tastytown.ui.temple.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.TempleRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.temple.contract.TempleMiddleEntry

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TempleMiddleActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val templeRepository: TempleRepository,
) : FeatureActions {
    /**
     * Only one load runs at a time; re-entering cancels the previous job before starting another.
     */
    private var loadJob: Job? = null

    override fun onEnter() {
        vm.currentPageActions = this
        vm.townActivityVenueActions.enterVenue("TEMPLE_MIDDLE", this)
        loadJob?.cancel()
        vm.updateTempleMiddle { it.copy(loading = true, error = null) }
        loadJob = vmScope.launch {
            val result = templeRepository.getMiddlePage()
            when (result) {
                is ApiResult.Ok -> {
                    // Drop results that arrive after this page was left
                    if (vm.currentPageActions !== this@TempleMiddleActions) return@launch
                    // On success the fetched page replaces the whole state rather than being
                    // merged into it.
                    vm.updateTempleMiddle { result.data.copy(loading = false, error = null) }
                }
                is ApiResult.Err -> {
                    if (vm.currentPageActions !== this@TempleMiddleActions) return@launch
                    // On failure the earlier page data stays; only the loading flag and error
                    // change.
                    vm.updateTempleMiddle { it.copy(loading = false, error = result.message) }
                    AppEventBus.toast(
                        text = result.toast,
                        message = result.message,
                    )
                }
            }
        }
    }

    override fun onLeave() {
        vm.townActivityVenueActions.leaveVenue(this)
        loadJob?.cancel()
        loadJob = null
        vm.updateTempleMiddle { it.copy(loading = false) }
        // The identity check keeps a late onLeave from clearing a page that has already registered
        // itself.
        if (vm.currentPageActions === this) vm.currentPageActions = null
    }

    fun onEntryClick(entry: TempleMiddleEntry) {
        // Any other type falls to the toast branch, and no navigation happens.
        when (entry.navigationType) {
            "NPC_ATTACK_SCENE" -> navigateTo(Screen.TempleTreasureBattle(entry.navigationTarget))

            "TEMPLE_TREASURE" -> navigateTo(Screen.TempleTreasure)

            else -> {
                AppEventBus.toast(
                    text = null,
                    message = "暂时无法进入该区域",
                )
            }
        }
    }

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    fun onNavigateUp() {
        vm.onNavigateUp()
    }
}
