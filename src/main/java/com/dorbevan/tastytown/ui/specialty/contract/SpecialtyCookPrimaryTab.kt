package com.dorbevan.tastytown.ui.specialty.contract

/** Primary sub tabs of the Cook list: the cookable recipes, then each of the six dao. */
enum class SpecialtyCookPrimaryTab(val label: String) {
    Cookable("可烹制"),
    One("一道"),
    Two("二道"),
    Three("三道"),
    Four("四道"),
    Five("五道"),
    Six("六道"),
}
