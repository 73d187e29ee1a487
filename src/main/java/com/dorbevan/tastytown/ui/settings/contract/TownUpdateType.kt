package com.dorbevan.tastytown.ui.settings.contract

/** The chip text of each kind is its label. */
enum class TownUpdateType(val label: String) {
    Feature("新功能"),
    Activity("活动"),
    Hotfix("修复"),
    Balance("平衡调整"),
    Optimization("优化"),
    Notice("公告"),
}
