/*
 * Closed set of targets an activity content segment can link to; each variant except
 * IngredientBattle carries one Long id.
 */
package com.dorbevan.tastytown.ui.home.contract

sealed class RestaurantActivityAction {
  data class NeighborDetail(val targetRestId: Long) : RestaurantActivityAction()
  data class FriendChefBattleRecordDetail(val recordId: Long) : RestaurantActivityAction()
  data class HallChefBattleRecordDetail(val recordId: Long) : RestaurantActivityAction()
  data object IngredientBattle : RestaurantActivityAction()
}
