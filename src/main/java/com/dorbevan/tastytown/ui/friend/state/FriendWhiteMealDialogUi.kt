/*
 * Immutable value whose four fields have no defaults, so callers must pass all of them.
 */
package com.dorbevan.tastytown.ui.friend.state

data class FriendWhiteMealDialogUi(
    val eating: Boolean,
    val title: String,
    val message: String,
    val confirmText: String
)
