/*
 * Serializable rules payload holding a title and rule sections; either field absent from the input
 * decodes to empty.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ContestChefBattleRulesResponse(
    val title: String = "",
    val sections: List<ContestChefBattleRuleSectionResponse> = emptyList(),
) {
    companion object
}
