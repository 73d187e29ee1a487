/*
 * Holds the goods-select dialog's whole state. Every field has a default, so a no-argument
 * instance has no items, a Close bottom button and WarehouseUse item action, and is neither
 * loading nor submitting.
 */
package com.dorbevan.tastytown.ui.home.contract

data class GoodsSelectDialogUiState(
    val sceneCode: String = "",
    val title: String = "选择道具",
    val descriptionText: String? = null,
    val items: List<GoodsSelectDialogItemUi> = emptyList(),
    val emptyText: String = "暂无可用道具",
    val bottomAction: GoodsSelectBottomAction = GoodsSelectBottomAction(),
    val itemAction: GoodsSelectItemAction = GoodsSelectItemAction.WarehouseUse,
    val loading: Boolean = false,
    val submitting: Boolean = false
)
