/*
 * Runs the bar page for the home view model: entering registers these actions as current page and
 * venue, then loads; leaving undoes both and cancels any load. A load flags loading, fetches from
 * the repository in the view model scope, then replaces the bar state or records the error and
 * posts a toast.
 */
package com.dorbevan.tastytown.ui.bar.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.BarRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.bar.state.BarUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BarActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val barRepo: BarRepository
) : FeatureActions {

    /**
     * Kept so a later load or leaving can cancel the request in flight.
     */
    private var loadJob: Job? = null

    override fun navigateTo(screen: Screen) = vm.navigateTo(screen)

    fun onNavigateUp() = vm.onNavigateUp()

    override fun onEnter() {
        vm.currentPageActions = this

        vm.townActivityVenueActions.enterVenue("BAR", this)

        loadPage()
    }

    override fun onLeave() {
        vm.townActivityVenueActions.leaveVenue(this)

        loadJob?.cancel()
        loadJob = null

        // Identity check: clears the slot only if no other page's actions took it meanwhile.
        if (vm.currentPageActions === this) vm.currentPageActions = null
    }

    fun loadPage() {
        loadJob?.cancel()

        // Show loading and clear the previous error
        vm.updateBar { it.copy(loading = true, error = null) }

        loadJob = vmScope.launch {
            when (val r = barRepo.getPage()) {
                is ApiResult.Ok -> {
                    // Replace the page state with the loaded content
                    vm.updateBar { r.data }
                }
                is ApiResult.Err -> {
                    // Keeps previous content and only ends loading with the message.
                    vm.updateBar { it.copy(loading = false, error = r.message) }
                    // Emit a global toast
                    AppEventBus.toast(r.toast, r.message)
                }
            }
        }
    }
}
