/*
 * Runs the lower temple page. onEnter makes this instance the current page actions, registers it
 * with the "TEMPLE_LOWER" venue and loads the page through TempleRepository into the temple-lower
 * UI state. onLeave cancels both jobs and clears the loading and dialog fields. Tapping an NPC
 * avatar fetches that NPC's detail and opens it as a dialog. The dialog button and floor taps then
 * either show a toast or navigate to the NPC chef battle. Coroutine results are dropped once
 * currentPageActions no longer points at this instance.
 */
package com.dorbevan.tastytown.ui.temple.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.TempleRepository
import com.dorbevan.tastytown.navigation.NpcChefBattleSceneCode
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.temple.contract.TempleLowerTowerFloor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 神殿下层页的动作逻辑。
 */
class TempleLowerActions(
    private val vm: HomeViewModel,
    private val vmScope: CoroutineScope,
    private val templeRepository: TempleRepository
) : FeatureActions {
    /**
     * Running page load, kept so a repeated onEnter can cancel it.
     */
    private var loadJob: Job? = null
    private var npcDetailJob: Job? = null

    override fun onEnter() {
        vm.currentPageActions = this
        vm.townActivityVenueActions.enterVenue("TEMPLE_LOWER", this)
        // Cancelling first stops an older response from arriving after a newer one and overwriting
        // it.
        loadJob?.cancel()
        vm.updateTempleLower { it.copy(loading = true, error = null) }
        loadJob = vmScope.launch {
            when (val result = templeRepository.getLowerPage()) {
                is ApiResult.Ok -> {
                    // If onLeave has run, or another page has taken currentPageActions, the result
                    // is discarded so a late response writes nothing.
                    if (vm.currentPageActions !== this@TempleLowerActions) return@launch
                    // The whole temple-lower state is replaced, so the loading flag comes from the
                    // returned data and not from the copy set above.
                    vm.updateTempleLower { result.data }
                }

                is ApiResult.Err -> {
                    if (vm.currentPageActions !== this@TempleLowerActions) return@launch
                    vm.updateTempleLower {
                        it.copy(loading = false, error = result.message)
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    override fun onLeave() {
        vm.townActivityVenueActions.leaveVenue(this)
        loadJob?.cancel()
        loadJob = null
        npcDetailJob?.cancel()
        npcDetailJob = null
        vm.updateTempleLower {
            it.copy(
                loading = false,
                npcDetailLoadingCode = "",
                towerNpcDetailDialog = null,
            )
        }
        // This is cleared only if it still points here, because another page's onEnter may already
        // have replaced it.
        if (vm.currentPageActions === this) vm.currentPageActions = null
    }

    /** 点击下层 NPC 头像，加载并打开 NPC 详情弹窗。 */
    fun onNpcAvatarClick(floor: TempleLowerTowerFloor) {
        // A second tap on the NPC that is loading does nothing. A tap on a different NPC cancels
        // the request in flight. For example, while "A" loads, tapping "A" returns here and
        // tapping "B" starts a new request.
        if (vm.homeUiState.value.templeLower.npcDetailLoadingCode == floor.towerNpcCode) return
        npcDetailJob?.cancel()
        vm.updateTempleLower {
            it.copy(npcDetailLoadingCode = floor.towerNpcCode, towerNpcDetailDialog = null)
        }
        npcDetailJob = vmScope.launch {
            when (val result = templeRepository.getLowerTowerNpcDetail(floor.towerNpcCode)) {
                is ApiResult.Ok -> {
                    if (vm.currentPageActions !== this@TempleLowerActions) return@launch
                    val detail = result.data
                    // 详情须与点击的楼层一一对应，否则视为配置异常
                    if (detail.towerNpcCode != floor.towerNpcCode ||
                        detail.sceneCode != floor.sceneCode ||
                        detail.targetCode != floor.targetCode
                    ) {
                        // The loading code is reset even on a mismatch, so the same NPC can be
                        // tapped again.
                        vm.updateTempleLower {
                            it.copy(npcDetailLoadingCode = "")
                        }
                        AppEventBus.toast(null, "厨塔NPC详情配置异常")
                        return@launch
                    }
                    vm.updateTempleLower {
                        it.copy(npcDetailLoadingCode = "", towerNpcDetailDialog = detail)
                    }
                }

                is ApiResult.Err -> {
                    if (vm.currentPageActions !== this@TempleLowerActions) return@launch
                    vm.updateTempleLower {
                        it.copy(npcDetailLoadingCode = "")
                    }
                    AppEventBus.toast(result.toast, result.message)
                }
            }
        }
    }

    /** 关闭下层 NPC 详情弹窗。 */
    fun closeTowerNpcDetailDialog() {
        vm.updateTempleLower {
            it.copy(
                towerNpcDetailDialog = null,
            )
        }
    }

    /**
     * 弹窗主按钮：满足条件时关闭弹窗并进入 NPC 厨师对战。
     */
    fun onTowerNpcDetailAction() {
        // If no dialog is open, the method does nothing.
        val detail = vm.homeUiState.value.templeLower.towerNpcDetailDialog ?: return
        // A blocking reason is checked before canChallenge, so its message wins over the challenge
        // status text.
        if (detail.entryBlockedReason.isNotBlank()) {
            AppEventBus.toast(null, detail.entryBlockedReason)
            return
        }
        if (!detail.canChallenge) {
            AppEventBus.toast(null, detail.challengeStatusText)
            return
        }
        // The dialog state is cleared before navigating, so it is already null when the battle
        // screen opens.
        closeTowerNpcDetailDialog()
        navigateTo(
            Screen.NpcChefBattle(
                NpcChefBattleSceneCode.fromCode(detail.sceneCode),
                detail.targetCode,
            )
        )
    }

    /** 楼层点击：展示阻断提示、进入挑战或提示不可挑战原因。 */
    fun onFloorClick(floor: TempleLowerTowerFloor) {
        // Same order as the dialog action: blocking reason first, then challenge, then status text
        // as the fallback.
        if (floor.entryBlockedReason.isNotBlank()) {
            AppEventBus.toast(null, floor.entryBlockedReason)
            return
        }
        if (floor.canChallenge) {
            navigateTo(Screen.NpcChefBattle(NpcChefBattleSceneCode.fromCode(floor.sceneCode), floor.targetCode))
            return
        }
        AppEventBus.toast(null, floor.statusText)
    }

    /**
     * Navigation is handed to HomeViewModel.
     */
    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }

    fun onNavigateUp() {
        vm.onNavigateUp()
    }

}
