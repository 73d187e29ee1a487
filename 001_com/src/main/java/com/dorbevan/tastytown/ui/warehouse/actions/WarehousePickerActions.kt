package com.dorbevan.tastytown.ui.warehouse.actions

import com.dorbevan.tastytown.ui.warehouse.contract.PickGoods
import com.dorbevan.tastytown.ui.warehouse.contract.PickTab

fun interface LoadWarehousePickTabs {
    suspend operator fun invoke(categoryCode: String): AppResult<List<PickTab>>
}

fun interface LoadWarehousePickGoods {
    suspend operator fun invoke(categoryCode: String, typeCode: String?, receiveOrderId: Long?): AppResult<List<PickGoods>>
}

// Always at least one page; a non-positive page size counts as 1.
private fun resolveWarehouseTotalPages(total: Int, pageSize: Int): Int {
    if (total <= 0) return 1
    // Integer ceiling division: a total of 21 at page size 10 gives 20 / 10 + 1 = 3 pages.
    return (total - 1) / pageSize.coerceAtLeast(1) + 1
}
