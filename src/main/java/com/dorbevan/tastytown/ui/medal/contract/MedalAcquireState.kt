package com.dorbevan.tastytown.ui.medal.contract

/**
 * code is the server's code for each entry.
 */
enum class MedalAcquireState(val code: String) {
    Owned("OWNED"),
    Expired("EXPIRED"),
    Locked("LOCKED");

    companion object {
        /** An unknown code reads as locked, like an absent one. */
        fun fromCode(code: String): MedalAcquireState = entries.firstOrNull { it.code == code } ?: Locked
    }
}
