/*
 * Serializable record of display text, a required level, three access flags and a status with its
 * text; lacking defaults, every field must be present for decoding to succeed.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TempleLowerElderHallResponse(
    val iconUrl: String,
    val title: String,
    val subtitle: String,
    val requiredLevel: Int,
    val canEnter: Boolean,
    val levelEligible: Boolean,
    val canChallenge: Boolean,
    val status: String,
    val statusText: String,
)
