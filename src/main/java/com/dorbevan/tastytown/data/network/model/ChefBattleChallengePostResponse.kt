/*
 * Serializable challenge-item record; fields absent from decoded input take defaults, so
 * ownedCount reads 0 and consumeCount 1.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ChefBattleChallengePostResponse(
  val goodsCode: String = "",
  val goodsName: String = "切磋帖",
  val iconUrl: String = "",
  val ownedCount: Long = 0L,
  val consumeCount: Long = 1L,
  val mainText: String = "",
  val subText: String = "",
)
