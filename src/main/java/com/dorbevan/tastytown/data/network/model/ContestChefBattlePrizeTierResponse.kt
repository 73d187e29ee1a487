/*
 * Decodes a prize tier; issueId and viewEnabled are required, while an absent tier code, tier name
 * or gift pack takes an empty default.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ContestChefBattlePrizeTierResponse(
    val issueId: Long,
    val viewEnabled: Boolean,
    val tierCode: String = "",
    val tierName: String = "",
    val giftPack: ContestChefBattleGiftPackResponse = ContestChefBattleGiftPackResponse()
)
