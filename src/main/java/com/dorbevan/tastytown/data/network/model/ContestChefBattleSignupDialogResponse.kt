/*
 * Serializable model of the chef battle signup dialog payload, grouping its nested response
 * sections.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only energy lacks a default, so decoding fails without it; any other missing section becomes a
 * default instance.
 */
@Serializable
data class ContestChefBattleSignupDialogResponse(
    val issue: ContestChefBattleIssueResponse = ContestChefBattleIssueResponse(),
    val area: ContestChefBattleAreaResponse = ContestChefBattleAreaResponse(),
    val energy: ContestChefBattleEnergyResponse,
    val signatureDish: ContestChefBattleSignatureDishResponse = ContestChefBattleSignatureDishResponse(),
    val signupDialog: ContestChefBattleSignupHintsResponse = ContestChefBattleSignupHintsResponse(),
)
