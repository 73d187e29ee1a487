/*
 * Decodes one supply action from JSON; every field is required, since none has a default.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class NpcAttackSupplyActionResponse(
    val actionCode: String,
    val actionType: String,
    val actionItemCode: String,
    val exchangeCode: String,
    val label: String,
    val sortNo: Int
)
