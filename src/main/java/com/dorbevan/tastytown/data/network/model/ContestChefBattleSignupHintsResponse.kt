/*
 * Serializable text fields for the signup dialog hints; every field has a default, so a payload
 * missing any of these keys still decodes.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ContestChefBattleSignupHintsResponse(
    val noSpecialRecipeHintText: String = "",
    val noticeText: String = "",
    val title: String = "",
    val subtitleText: String = "",
)
