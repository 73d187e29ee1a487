package com.dorbevan.tastytown.ui.home.contract

/**
 * 餐厅卡片 UI 模型。
 */
data class RestaurantCardUi(
  val totalChefPower: Double,
  val chefBattleWinRate: Int,
  val chefBattleMatchCount: Long,
  val prestige: Int,
  val staffUsed: Int,
  val staffCap: Int,
  val kitchenwareHint: String = "查看厨具",
  val unassignedPoints: Int,
  val resetCost: Int,
  val resetCardGoodsCode: String,
  val resetCardIconUrl: String,
  val renameCardCount: Int,
  val renameCardGoodsCode: String,
  val renameCardIconUrl: String,
  val attributes: List<AttrStatUi>,
)
