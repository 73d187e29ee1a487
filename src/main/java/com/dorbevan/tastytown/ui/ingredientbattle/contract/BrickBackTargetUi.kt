/*
 * Holds a brick-back target's id, player name and avatar image URLs.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.contract

data class BrickBackTargetUi(
    val id: String,
    val playerName: String,
    val avatarUrl: String,
    val avatarFrameUrl: String,
)
