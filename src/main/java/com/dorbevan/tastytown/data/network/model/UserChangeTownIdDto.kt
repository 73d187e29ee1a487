/*
 * Serializable result of a town ID change, with its cost, the remaining yuanbao balance and when
 * the next change is allowed.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * A payload without a tips field still decodes, and tips then holds an empty list.
 */
@Serializable
data class UserChangeTownIdDto(
    val townId: String,
    val townIdChangedAt: String,
    val townIdChangeCount: Int,
    val freeChangeAvailable: Boolean,
    val costYuanbao: Int,
    val remainingYuanbao: Long,
    val nextAvailableAt: String,
    val tips: List<String> = emptyList()
)
