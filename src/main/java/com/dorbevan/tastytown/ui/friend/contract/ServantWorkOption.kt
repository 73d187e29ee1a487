package com.dorbevan.tastytown.ui.friend.contract

/**
 * Defaults describe an unlocked task available at level 1, so a bare instance shows as executable.
 */
data class ServantWorkOption(
    /** 任务类型标识 */
    val taskCode: String = "",
    /** 任务名称 */
    val name: String = "",
    /** 任务描述 */
    val desc: String = "",
    /** 任务图标 URL */
    val iconUrl: String = "",
    /** 解锁等级 */
    val requiredLevel: Int = 1,
    /** 是否已解锁 */
    val enabled: Boolean = true,
    /** 当前是否可执行 */
    val canExecute: Boolean = true,
    /** 当日工作状态 */
    val workStatus: String = "AVAILABLE",
    /** 当日工作状态文案 */
    val workStatusText: String = "去打工"
)
