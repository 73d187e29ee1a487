package com.dorbevan.tastytown.ui.specialty.contract

/** Sub tabs of the Learn and Seek lists: the learnable recipes, then each of the six dao. */
enum class SpecialtyLearnSubTab(val label: String) {
    Learnable("可学"),
    One("一道"),
    Two("二道"),
    Three("三道"),
    Four("四道"),
    Five("五道"),
    Six("六道"),
}
