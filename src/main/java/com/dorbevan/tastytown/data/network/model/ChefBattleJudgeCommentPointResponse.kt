/*
 * Serializable judge comment per aspect; absent fields decode to empty strings.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ChefBattleJudgeCommentPointResponse(
  val aspectCode: String = "",
  val aspectName: String = "",
  val resultText: String = "",
)
