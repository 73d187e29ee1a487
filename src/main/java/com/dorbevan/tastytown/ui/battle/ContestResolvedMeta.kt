package com.dorbevan.tastytown.ui.battle

/**
 * 比赛主视觉区域解析后的状态及其展示文本。
 */
internal data class ContestResolvedMeta(
  val heroState: ContestHeroState,
  val badgeText: String,
  val headerCountdownText: String?,
  val timeMainText: String,
  val publishTimeText: String?,
  val heroHintText: String
)
