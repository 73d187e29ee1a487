/*
 * Loads the town update info shown on a home sub-page and writes it into the home view model's
 * state, then tells the server the latest entry was read when it differs from the last-read one.
 * onEnter starts a load, replacing any load still running, and onLeave cancels it. The mark-read
 * request is sent only after a successful load, and a second request is skipped while one is
 * running. A loading indicator and an error snackbar appear only when no entry is cached yet.
 */
package com.dorbevan.tastytown.ui.settings.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.mapper.toLatestTownUpdateEntry
import com.dorbevan.tastytown.data.network.model.UserTownUpdateInfoDto
import com.dorbevan.tastytown.data.network.model.UserTownUpdateReadDto
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.UserRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class UpdateInfoActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope
) : FeatureActions {

    private val userRepo = UserRepository()

    private var loadJob: Job? = null
    private var markReadJob: Job? = null

    override fun onEnter() {
        vm.setCurrentPageActions(this)

        val prevEntry = vm.homeUiState.value.updateInfo.latestEntry
        // If an entry is already shown, the refresh is silent: no spinner, and on failure the old
        // entry stays with no snackbar.
        val shouldShowLoading = prevEntry == null
        val shouldShowErrorToast = prevEntry == null

        // Cancelling first means only one load at a time writes the update info state.
        loadJob?.cancel()
        loadJob = vmScope.launch {
            if (shouldShowLoading) {
                vm.updateUpdateInfo { it.copy(loading = true) }
            }

            val result = userRepo.getTownUpdateInfo()

            when (result) {
                is ApiResult.Ok -> {
                    // Stops here if onLeave or a newer onEnter cancelled this job while the
                    // request was running, so results that arrive late are not applied.
                    ensureActive()
                    applyTownUpdateInfoDto(result.data)
                    maybeMarkLatestUpdateAsRead(
                        latestEntryId = result.data.latestEntryId,
                        lastReadEntryId = result.data.lastReadEntryId
                    )
                }

                is ApiResult.Err -> {
                    vm.updateUpdateInfo { it.copy(loading = false) }
                    if (shouldShowErrorToast) {
                        AppEventBus.showSnack(result.toast ?: result.message)
                    }
                }
            }
            loadJob = null
        }
    }

    override fun onLeave() {
        vm.setCurrentPageActions(null)
        loadJob?.cancel()
        loadJob = null
    }

    // ===== UI Events =====

    fun onNavigateUp() {
        vm.onNavigateUp()
    }

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    fun toggleDetails() {
        vm.updateUpdateInfo { it.copy(detailsExpanded = !it.detailsExpanded) }
    }

    override fun onSessionCleared() {
        super.onSessionCleared()
    }

    override fun onGlobalPurchaseSuccess(goodsCode: String, grantedQuantity: Long): Boolean {
        return super.onGlobalPurchaseSuccess(goodsCode, grantedQuantity)
    }

    // ===== Apply DTO =====

    private fun applyTownUpdateInfoDto(dto: UserTownUpdateInfoDto) {
        vm.updateHome { state ->
            val newLatest = dto.toLatestTownUpdateEntry()
            state.copy(
                settings = state.settings.copy(
                    // ✅ 서버에서 받은 최신/읽음 ID로 args 동기화
                    latestUpdateEntryId = dto.latestEntryId,
                    lastReadUpdateEntryId = dto.lastReadEntryId
                ),
                updateInfo = state.updateInfo.copy(
                    loading = false,
                    latestEntry = newLatest,
                    detailsExpanded = if (state.updateInfo.latestEntry?.id == newLatest?.id) {
                        state.updateInfo.detailsExpanded
                    } else true,

                    explanationTitle = dto.explanationTitle,
                    explanationBody = dto.explanationBody
                )
            )
        }
    }

    private fun applyReadLatestResult(dto: UserTownUpdateReadDto, fallbackLatestEntryId: String) {
        vm.updateSettings { settings ->
            val marked = dto.latestEntryId.ifBlank { fallbackLatestEntryId }
            settings.copy(
                // ✅ 서버가 최신을 확정해줬다면 그걸 사용, 빈값이면 우리가 방금 읽은 값 사용
                latestUpdateEntryId = marked,
                // ✅ 서버가 읽음 위치를 내려주면 그걸 사용, 아니면 최소한 우리가 읽은 값으로 동기화
                lastReadUpdateEntryId = dto.lastReadEntryId ?: fallbackLatestEntryId
            )
        }
    }

    private fun maybeMarkLatestUpdateAsRead(latestEntryId: String, lastReadEntryId: String?) {
        // Nothing is sent when there is no latest entry, when it is already read, or when a
        // mark-read request is still in flight.
        if (latestEntryId.isBlank()) return
        if (latestEntryId == lastReadEntryId) return
        if (markReadJob?.isActive == true) return

        markReadJob = vmScope.launch {
            val result = userRepo.markLatestTownUpdateAsRead()
            when (result) {
                is ApiResult.Ok -> {
                    applyReadLatestResult(result.data, fallbackLatestEntryId = latestEntryId)
                }

                is ApiResult.Err -> {
                    // 에러는 무시
                }
            }
            markReadJob = null
        }
    }
}
