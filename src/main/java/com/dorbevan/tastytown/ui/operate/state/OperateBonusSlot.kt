package com.dorbevan.tastytown.ui.operate.state

/**
 * The bonus rows of the operate detail, in display order. The names are the server's bonus codes
 * that OperateActions.onClickBonusAction routes.
 */
enum class OperateBonusSlot(val displayName: String, val actionLabel: String) {
    GOLDEN_DISH("金牌菜", "去学习"),
    SPECIALTY_DISH("特色菜", "去烹饪"),
    KITCHENWARE("厨具", "去查看"),
    POSTER("海报", "去查看"),
    TROPHY("奖杯", "去查看"),
}
