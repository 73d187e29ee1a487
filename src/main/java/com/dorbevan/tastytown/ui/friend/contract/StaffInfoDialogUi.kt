/*
 * Holds the state of the staff info dialog.
 */
package com.dorbevan.tastytown.ui.friend.contract

/**
 * The default instance is loading, with error and content both null.
 */
data class StaffInfoDialogUi(
    /** 店员信息加载状态 */
    val loading: Boolean = true,
    /** 店员信息弹窗错误文案 */
    val error: String? = null,
    /** 店员信息内容 */
    val content: StaffRevenueImpactUi? = null
)
