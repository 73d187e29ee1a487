/*
 * Serializable reply that carries a message string together with a signup page object.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleSignupResponse(
    val message: String,
    val signupPage: FoodBattleSignupPageResponse,
)
