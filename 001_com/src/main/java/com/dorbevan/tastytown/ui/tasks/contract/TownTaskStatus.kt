package com.dorbevan.tastytown.ui.tasks.contract

/**
 * code is the server's code for each entry.
 */
enum class TownTaskStatus(val code: String) {
    Claimable("CLAIMABLE"),
    Available("AVAILABLE"),
    Locked("LOCKED"),
    InProgress("IN_PROGRESS"),
    Completed("COMPLETED"),
    Expired("EXPIRED");

    companion object {
        /** An unknown value reads as locked. */
        fun fromApiValue(value: String): TownTaskStatus = entries.firstOrNull { it.code == value } ?: Locked
    }
}
