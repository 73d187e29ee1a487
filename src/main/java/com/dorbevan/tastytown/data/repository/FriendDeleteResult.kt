/*
 * Reports a friend removal: the restaurant id, whether the friend was removed, and toast text.
 */
package com.dorbevan.tastytown.data.repository

data class FriendDeleteResult(
    val restId: Long,
    val removed: Boolean,
    val toast: String
)
