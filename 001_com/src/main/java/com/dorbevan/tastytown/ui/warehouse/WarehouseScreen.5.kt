package com.dorbevan.tastytown.ui.warehouse

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.dp

import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.sections.TownFeatureGridSection
import com.dorbevan.tastytown.ui.warehouse.actions.WarehouseActions
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseGoodsActionType
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseGoodsDialogStyle
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseGoodsDisplayType
import com.dorbevan.tastytown.ui.warehouse.state.WarehouseUiState

// Scrolling body of the warehouse screen: summary, tabs, goods list, pagination and feature grid,
// laid out by a measure policy that depends on the surrounding constraints.
@Composable
private fun BoxWithConstraintsScope.WarehouseScreenContent(
    spacing: Float,
    bottomPadding: Float,
    state: WarehouseUiState,
    totalItems: Int,
    pageSize: Int,
    actions: WarehouseActions,
    currentPage: Int,
    totalPages: Int,
) {
    // Each top-level block below becomes one child for the measure policy. The sub-tab row and the
    // pagination bar are conditional, so there are four to six children.
    Layout(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp)
            .verticalScroll(rememberScrollState()),
        measurePolicy = remember(this@WarehouseScreenContent) {
            // Keyed only on the constraints scope, so the policy is recreated when that scope
            // instance changes. spacing and bottomPadding are captured at that moment.
            WarehouseScreenMeasurePolicy(spacing, bottomPadding, this@WarehouseScreenContent)
        },
        content = {
            /* Header Content */
            Column {
                Spacer(modifier = Modifier.height(10.dp))
                WarehouseSummaryCard(
                    summary = state.warehouseSummary,
                    onExpandWarehouse = remember(actions) { { actions.openGoodsSelect("WAREHOUSE_EXPANSION") } }
                )
                Spacer(modifier = Modifier.height(12.dp))
            }

            /* Tabs Content */
            Column {
                WarehouseTabRow(
                    warehouseTabs = state.warehouseTabs,
                    currentTab = state.warehouseCurrentTab,
                    onSelectTab = remember(actions) { actions::selectWarehouseTab }
                )
                Spacer(modifier = Modifier.height(10.dp))
            }

            /* Sub Tabs Content */
            if (state.warehouseSubTabs.isNotEmpty()) {
                Column {
                    WarehouseSubTabRow(
                        warehouseSubTabs = state.warehouseSubTabs,
                        currentTab = state.warehouseCurrentSubTab,
                        onSelectTab = remember(actions) { actions::selectWarehouseSubTab }
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                }
            }

            if (state.warehouseLoading) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 18.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator()
                }
            } else if (totalItems == 0) {
                // Any warehouse error replaces the default description, so load failures show up
                // in the empty state.
                WarehouseEmptyState(
                    title = "这里还空着呢",
                    desc = state.warehouseError ?: "当前分类下暂无物品。",
                )
            } else {
                Column {
                    state.warehouseGoods.forEachIndexed { index, goods ->
                        val kitchenware = goods.kitchenware
                        // The kitchenware row needs both the display type and a non-null
                        // kitchenware. Otherwise the item falls through to the generic goods row.
                        if (goods.displayType == WarehouseGoodsDisplayType.KITCHENWARE && kitchenware != null) {
                            val isLast = index == state.warehouseGoods.lastIndex
                            val iconUrl = goods.iconUrl
                            WarehouseKitchenwareRow(
                                kitchenware = kitchenware,
                                iconUrl = iconUrl,
                                isLast = isLast,
                                onClick = remember(kitchenware, actions) { 
                                    { 
                                        // Kitchenware ids of zero or below have no detail screen,
                                        // so the click does nothing.
                                        if (kitchenware.kitchenwareId > 0L) {
                                            actions.navigateTo(Screen.MyKitchenwareDetail(kitchenware.kitchenwareId))
                                        }
                                    }
                                }
                            )
                            // Acts as a continue, so the generic row below is skipped for this
                            // item.
                            return@forEachIndexed
                        }
                        val isLast = index == state.warehouseGoods.lastIndex
                        WarehouseGoodsRow(
                            goods = goods,
                            isLast = isLast,
                            onClick = remember(goods, actions) { { actions.openGoodsDetail(goods.userGoodsId) } },
                            onAction = remember(goods, actions) {
                                {
                                    // The order of the checks matters: expired goods are discarded
                                    // even if their action is USE. Gift packs with a USE action
                                    // open the detail view instead of the use preview.
                                    when {
                                        goods.expired -> actions.discardExpired(goods.userGoodsId)
                                        goods.action.type == WarehouseGoodsActionType.USE && goods.dialogStyle != WarehouseGoodsDialogStyle.GiftPack ->
                                            actions.openUsePreview(goods.userGoodsId)
                                        else -> actions.openGoodsDetail(goods.userGoodsId)
                                    }
                                }
                            },
                        )
                    }
                }

                // The bar shows only when the items exceed one page. For example, 21 items with a
                // page size of 20 show it, and 20 items do not.
                if (totalItems > pageSize) {
                    Column {
                        Spacer(modifier = Modifier.height(10.dp))
                        WarehousePaginationBar(
                            current = currentPage,
                            total = totalPages,
                            onFirst = remember(actions) { actions::goToFirstWarehousePage },
                            onPrev = remember(actions) { actions::goToPrevWarehousePage },
                            onNext = remember(actions) { actions::goToNextWarehousePage },
                            onLast = remember(actions) { actions::goToLastWarehousePage },
                        )
                    }
                }
            }

            /* Feature Grid Content */
            Column {
                Spacer(modifier = Modifier.height(16.dp))
                TownFeatureGridSection(
                    actions = actions,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    )
}
