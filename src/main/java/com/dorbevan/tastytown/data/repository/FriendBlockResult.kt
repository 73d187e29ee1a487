/*
 * Bundles the outcome of a block action: both ids, two result flags and toast text.
 */
package com.dorbevan.tastytown.data.repository

data class FriendBlockResult(
    val restId: Long,
    val blockedUserId: Long,
    val blocked: Boolean,
    val removedFriend: Boolean,
    val toast: String
)
