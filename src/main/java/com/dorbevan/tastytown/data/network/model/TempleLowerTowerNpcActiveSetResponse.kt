/*
 * Carries a set's equipped count against its total, its activated flag and its bonus text.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TempleLowerTowerNpcActiveSetResponse(
    val setCode: String,
    val setName: String,
    val equipped: Int,
    val total: Int,
    val activated: Boolean,
    val bonusText: String,
)
