/*
 * Reports a neighbor apply outcome: target restId, applyNo, applyStatus string and toast.
 */
package com.dorbevan.tastytown.data.repository

data class FriendNeighborApplyResult(
    val targetRestId: Long,
    val applyNo: Long,
    val applyStatus: String,
    val toast: String,
)
