/*
 * Holds one immutable snapshot of the servant work popup, which a data class lets callers change
 * with copy.
 */
package com.dorbevan.tastytown.ui.friend.contract

/**
 * The default instance is not loading, not initialized, error-free, at level 1, with no options,
 * no submitting task and no result dialog.
 */
data class ServantWorkUiState(
    /** 页面加载状态 */
    val loading: Boolean = false,
    /** 当前提交的任务类型标识 */
    val submittingTaskCode: String? = null,
    /** 当前弹窗初始化是否完成 */
    val initialized: Boolean = false,
    /** 页面错误信息 */
    val error: String? = null,
    /** 今日是否已做工 */
    val usedToday: Boolean = false,
    /** 当前账号等级 */
    val playerLevel: Int = 1,
    /** 服务员任务选项列表 */
    val options: List<ServantWorkOption> = emptyList(),
    /** 服务员打工结果弹窗 */
    val resultDialog: ServantWorkResultUi? = null
)
