package com.dorbevan.tastytown.ui.operate.state

/** The bonus slots of the operate detail, in display order; the name is the server's bonus code. */
enum class OperateBonusSlot(val displayName: String, val actionLabel: String) {
    GOLDEN_DISH("金牌菜", "去研究"),
    SPECIALTY_DISH("特色菜", "去烹饪"),
    KITCHENWARE("厨具", "去装备"),
    POSTER("海报", "去张贴"),
    TROPHY("奖杯", "去摆放"),
    OTHER("其他", ""),
}
