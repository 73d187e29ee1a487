package com.dorbevan.tastytown.ui.tasks.contract

/**
 * code is the server's code for each entry.
 */
enum class TownTaskType(val code: String) {
    Main("MAIN"),
    Side("SIDE"),
    Event("EVENT");

    companion object {
        /** An unknown value reads as a main task. */
        fun fromApiValue(value: String): TownTaskType = entries.firstOrNull { it.code == value } ?: Main
    }
}
