package com.dorbevan.tastytown.ui.specialty.contract

/** Level filter of the Cook list; All is every level. */
enum class SpecialtyCookLevelTab(val label: String) {
    All("全部"),
    Lv1("1级"),
    Lv2("2级"),
    Lv3("3级"),
    Lv4("4级"),
    Lv5("5级"),
    Lv6("6级"),
}
