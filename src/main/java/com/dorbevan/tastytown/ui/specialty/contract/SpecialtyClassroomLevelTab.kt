package com.dorbevan.tastytown.ui.specialty.contract

/** Recipe-level filter of the classroom course list; level 0 is every level. */
enum class SpecialtyClassroomLevelTab(val level: Int, val label: String) {
    All(0, "全部"),
    Lv1(1, "1级"),
    Lv2(2, "2级"),
    Lv3(3, "3级"),
    Lv4(4, "4级"),
    Lv5(5, "5级"),
    Lv6(6, "6级"),
}
