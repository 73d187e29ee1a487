/*
 * What a today-menu search looks in, each with an apiValue and a label.
 */
package com.dorbevan.tastytown.ui.home.contract

enum class TodayMenuSearchScope(val apiValue: String, val label: String) {
    Name("name", "菜名"),
    Feature("feature", "特色"),
}
