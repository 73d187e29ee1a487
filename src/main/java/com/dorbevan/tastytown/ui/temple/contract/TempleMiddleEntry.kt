package com.dorbevan.tastytown.ui.temple.contract

/** 신전 중간 진입(MiddleEntry) 항목. */
data class TempleMiddleEntry(
    val entryCode: String = "",
    val navigationType: String = "",
    val navigationTarget: String = "",
    val iconUrl: String = "",
    val title: String = "",
    val description: String = "",
    val footHint: String = "",
    val sortNo: Int = 0,
    val ongoing: Boolean = false,
)
