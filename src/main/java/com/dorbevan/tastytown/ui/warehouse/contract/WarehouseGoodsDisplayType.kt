/*
 * Separates the two kinds of warehouse entries shown: goods and kitchenware.
 */
package com.dorbevan.tastytown.ui.warehouse.contract

enum class WarehouseGoodsDisplayType {
    GOODS,
    KITCHENWARE,
}
