/*
 * Groups activity items under one dayBucket with a title.
 */
package com.dorbevan.tastytown.ui.home.contract

data class RestaurantActivitySectionUi(
  val dayBucket: String,
  val title: String,
  val items: List<RestaurantActivityItemUi>,
)
