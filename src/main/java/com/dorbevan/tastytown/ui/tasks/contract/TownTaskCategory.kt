package com.dorbevan.tastytown.ui.tasks.contract

/**
 * The task list categories; apiValue is the category the task list request sends.
 */
enum class TownTaskCategory(val apiValue: String) {
    Current("CURRENT"),
}
