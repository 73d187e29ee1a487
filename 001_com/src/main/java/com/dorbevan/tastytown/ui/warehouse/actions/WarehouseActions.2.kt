package com.dorbevan.tastytown.ui.warehouse.actions

import com.dorbevan.tastytown.ui.home.contract.FacilitySlotUi
import com.dorbevan.tastytown.ui.warehouse.contract.FacilityInstallResult
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseDiscardResult
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseGoodsPageData
import com.dorbevan.tastytown.ui.warehouse.contract.WarehouseSummary

fun interface SelectWarehouseTab {
    suspend operator fun invoke(code: WarehouseTabCode): AppResult<WarehouseGoodsPageData>
}

fun interface LoadMoreWarehouseGoods {
    suspend operator fun invoke(): AppResult<WarehouseGoodsPageData>
}

fun interface GetRecycleReward {
    suspend operator fun invoke(): AppResult<WarehouseSummary>
}

fun interface DiscardWarehouseGoods {
    suspend operator fun invoke(goodsId: Long, quantity: Int): AppResult<WarehouseDiscardResult>
}

fun interface GetInstallableFacilities {
    suspend operator fun invoke(userGoodsId: Long): AppResult<List<FacilitySlotUi>>
}

fun interface InstallFacility {
    suspend operator fun invoke(targetPositionId: Long, userGoodsId: Long): AppResult<FacilityInstallResult>
}

// Always at least one page; a non-positive page size counts as 1.
private fun resolveWarehouseTotalPages(totalItems: Int, pageSize: Int): Int {
    // Zero or negative totals still report one page, so callers never see a page count of 0.
    if (totalItems <= 0) return 1
    // Ceiling division in integers: 25 items at 10 per page gives 24 / 10 + 1 = 3; exactly 20
    // gives 2.
    return (totalItems - 1) / pageSize.coerceAtLeast(1) + 1
}
