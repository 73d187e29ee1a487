/*
 * Lists the two actions a warehouse goods entry can offer: none or use.
 */
package com.dorbevan.tastytown.ui.warehouse.contract

enum class WarehouseGoodsActionType {
    NONE,
    USE,
}
