/*
 * A slim medal entry for a public wall, with an optional private visibility.
 */
package com.dorbevan.tastytown.ui.medal.contract

data class MedalPublicWallItemUi(
    val medalCode: String,
    val name: String,
    val iconUrl: String,
    val privateVisibility: MedalPrivateVisibilityUi?,
)
