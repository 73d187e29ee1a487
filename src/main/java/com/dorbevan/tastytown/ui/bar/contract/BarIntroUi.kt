/*
 * Title and subtitle texts; both default to empty strings.
 */
package com.dorbevan.tastytown.ui.bar.contract

data class BarIntroUi(
    val title: String = "",
    val subtitle: String = ""
)
