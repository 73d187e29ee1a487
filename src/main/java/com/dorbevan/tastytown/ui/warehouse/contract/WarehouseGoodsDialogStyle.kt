/*
 * Names the two dialog styles for warehouse goods: default and gift pack.
 */
package com.dorbevan.tastytown.ui.warehouse.contract

enum class WarehouseGoodsDialogStyle {
    Default,
    GiftPack,
}
