/*
 * Purify confirmation data: a title, runes needed and held, and a failure count, with no defaults.
 */
package com.dorbevan.tastytown.ui.kitchenware.state

data class PurifyConfirmUi(
    val title: String,
    val needRune: Int,
    val haveRune: Int,
    val failCount: Int
)
