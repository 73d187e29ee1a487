package com.dorbevan.tastytown.ui.tasks.contract

/** titlePrefix goes before a task's title in its detail dialog and on the home to-do card. */
enum class TownTaskType(val titlePrefix: String) {
    Main("【主线】"),
    Side("【支线】"),
    Event("【活动】"),
}
