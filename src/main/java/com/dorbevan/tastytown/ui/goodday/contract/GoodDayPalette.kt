/*
 * Four colors kept as strings, each empty unless supplied.
 */
package com.dorbevan.tastytown.ui.goodday.contract

data class GoodDayPalette(
    val primaryColor: String = "",
    val backgroundColor: String = "",
    val backgroundEndColor: String = "",
    val contentColor: String = ""
)
