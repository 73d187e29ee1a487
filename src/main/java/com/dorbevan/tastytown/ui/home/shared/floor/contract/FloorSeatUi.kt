/*
 * Holds one seat's id and type, with image URLs that default to blank.
 */
package com.dorbevan.tastytown.ui.home.shared.floor.contract

data class FloorSeatUi(
    val id: String,
    val type: FloorSeatType,
    val iconUrl: String = "",
    val avatarUrl: String = "",
    val avatarFrameUrl: String = "",
)
