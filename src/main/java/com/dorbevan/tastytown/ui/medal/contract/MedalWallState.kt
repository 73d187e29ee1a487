package com.dorbevan.tastytown.ui.medal.contract

/**
 * Whether a medal hangs on the player's medal wall; the names are the server's wall-state codes.
 */
enum class MedalWallState {
    ON_WALL,
    OFF_WALL;

    companion object {
        /** An unknown code reads as off the wall, like an absent one. */
        fun fromCode(code: String): MedalWallState = entries.firstOrNull { it.name == code } ?: OFF_WALL
    }
}
