/*
 * Feature matching modes, each pairing an apiValue string with a display label.
 */
package com.dorbevan.tastytown.ui.home.contract

enum class TodayMenuFeatureMatchMode(val apiValue: String, val label: String) {
    Any("any", "任一特色"),
    All("all", "全部特色"),
}
