package com.dorbevan.tastytown.ui.specialty.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.repository.SpecialtyRepository
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookLevelTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookPrimaryTab
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyMainTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class SpecialtyActions : FeatureActions {
    internal lateinit var vm: HomeViewModel
    private lateinit var vmScope: CoroutineScope
    internal lateinit var specialtyRepo: SpecialtyRepository

    // 1) 顶部 Job：用于取消“上一个列表请求”
    private var cookListLoadJob: Job? = null

    private fun loadSpecialtyCookList(
        showLoading: Boolean,
        page: Int = vm.homeUiState.value.specialty.currentPage,
        primaryTab: SpecialtyCookPrimaryTab = vm.homeUiState.value.specialty.cookPrimaryTab,
        levelTab: SpecialtyCookLevelTab = vm.homeUiState.value.specialty.cookLevelTab,
    ) {
        // Cancel the previous list request first, even when the guard below returns early, so an
        // older response can never write over a newer selection.
        cookListLoadJob?.cancel()
        fun mapPrimaryTabToDaoParam(tab: SpecialtyCookPrimaryTab): String = when (tab) {
            SpecialtyCookPrimaryTab.Cookable -> "cookable"
            SpecialtyCookPrimaryTab.One -> "dao1"
            SpecialtyCookPrimaryTab.Two -> "dao2"
            SpecialtyCookPrimaryTab.Three -> "dao3"
            SpecialtyCookPrimaryTab.Four -> "dao4"
            SpecialtyCookPrimaryTab.Five -> "dao5"
            SpecialtyCookPrimaryTab.Six -> "dao6"
        }

        fun mapLevelTabToParam(level: SpecialtyCookLevelTab): Int = when (level) {
            // All is sent as level 0.
            SpecialtyCookLevelTab.All -> 0
            SpecialtyCookLevelTab.Lv1 -> 1
            SpecialtyCookLevelTab.Lv2 -> 2
            SpecialtyCookLevelTab.Lv3 -> 3
            SpecialtyCookLevelTab.Lv4 -> 4
            SpecialtyCookLevelTab.Lv5 -> 5
            SpecialtyCookLevelTab.Lv6 -> 6
        }

        val stateNow = vm.homeUiState.value.specialty
        // Only the Cook tab loads this list.
        if (stateNow.mainTab != SpecialtyMainTab.Cook) return

        val dao = mapPrimaryTabToDaoParam(primaryTab)
        val lv = mapLevelTabToParam(levelTab)
        // Page and page size are clamped to at least 1, e.g. page 0 becomes 1.
        val requestPage = page.coerceAtLeast(1)
        val requestPageSize = stateNow.pageSize.coerceAtLeast(1)

        // Tabs, page and loading state are written before the request starts, and any old error is
        // cleared.
        vm.updateSpecialty { old ->
            recalc(
                old.copy(
                    cookPrimaryTab = primaryTab,
                    cookLevelTab = levelTab,
                    currentPage = requestPage,
                    cookLoading = showLoading,
                    cookErrorMessage = null,
                )
            )
        }

        // 3) 真正请求：挂到 Job 上，并在结果返回时做三重校验
        cookListLoadJob = vmScope.launch {
            val r = specialtyRepo.getCookList(
                dao = dao,
                lv = lv,
                page = requestPage,
                pageSize = requestPageSize
            )

            // 查询已取消则不回写
            ensureActive()

            // Being active is not enough: tabs can change while the request is in flight, so the
            // result is dropped unless the tab, the primary tab and the level tab still match.
            val stateAtReturn = vm.homeUiState.value.specialty
            val stillSameContext =
                stateAtReturn.mainTab == SpecialtyMainTab.Cook &&
                        stateAtReturn.cookPrimaryTab == primaryTab &&
                        stateAtReturn.cookLevelTab == levelTab

            if (!stillSameContext) return@launch

            when (r) {
                is ApiResult.Ok -> {
                    vm.updateSpecialty { old ->
                        val specialty = r.data
                        // allItems accumulates pages through the merge, while items holds only
                        // this response's page.
                        val merged =
                            mergeSpecialtyItems(old.allItems, specialty.items)

                        // Page and page size come from the response and replace the requested
                        // values.
                        val next = old.copy(
                            pageSize = specialty.pageSize,
                            currentPage = specialty.page,
                            allItems = merged,
                            cookLoading = false,
                            cookLoaded = true,
                            cookErrorMessage = null,
                            learnedCount = specialty.learnedCount,
                            items = specialty.items,
                            allItemsTotalCount = specialty.filteredTotal,
                        )

                        recalc(next)
                    }
                }

                is ApiResult.Err -> {
                    // cookLoaded is set on failure as well as on success, and loading is always
                    // cleared.
                    vm.updateSpecialty { old ->
                        val next = old.copy(
                            cookLoading = false,      // ✅ 正确归零
                            cookLoaded = true,
                            cookErrorMessage = r.message,
                        )
                        recalc(next)
                    }
                    // Toast 提示
                    AppEventBus.toast(r.toast, r.message)
                }
            }
        }
    }

}
