/*
 * Serializable gift pack reference whose three string fields must all be present for decoding to
 * succeed.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ContestChefBattleGiftPackReferenceResponse(
    val goodsCode: String,
    val buttonState: String,
    val statusMessage: String
)
