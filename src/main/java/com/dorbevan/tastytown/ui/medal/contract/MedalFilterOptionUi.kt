/*
 * A filter choice whose selectionCode is null for the all entry and its code otherwise.
 */
package com.dorbevan.tastytown.ui.medal.contract

data class MedalFilterOptionUi(
    val code: String,
    val label: String,
    val all: Boolean,
) {
    val selectionCode: String?
        get() = code.takeUnless { all }
}
