package com.dorbevan.tastytown.ui.tasks.contract

/**
 * code is the server's code for each entry; titlePrefix goes before a task's title in its detail
 * dialog and on the home to-do card.
 */
enum class TownTaskType(val code: String, val titlePrefix: String) {
    Main("MAIN", "【主线】"),
    Side("SIDE", "【支线】"),
    Event("EVENT", "【活动】");

    companion object {
        /** An unknown value reads as a main task. */
        fun fromApiValue(value: String): TownTaskType = entries.firstOrNull { it.code == value } ?: Main
    }
}
