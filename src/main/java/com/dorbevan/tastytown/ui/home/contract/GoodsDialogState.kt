/*
 * Sealed dialog state, so a `when` over it must handle both Detail and UseConfirm; Detail's two
 * flags default to false.
 */
package com.dorbevan.tastytown.ui.home.contract

/**
 * 弹窗 UI 状态：物品详情弹窗与使用确认弹窗。
 */
sealed interface GoodsDialogState {
    data class Detail(
        val detail: GoodsDetail,
        val claiming: Boolean = false,
        val readOnly: Boolean = false
    ) : GoodsDialogState

    data class UseConfirm(
        val preview: GoodsUsePreview
    ) : GoodsDialogState
}
