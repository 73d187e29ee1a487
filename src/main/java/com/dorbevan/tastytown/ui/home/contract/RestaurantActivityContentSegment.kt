/*
 * A piece of activity text tagged by kind; action may be null.
 */
package com.dorbevan.tastytown.ui.home.contract

data class RestaurantActivityContentSegment(
  val text: String,
  val kind: RestaurantActivityContentSegmentKind,
  val action: RestaurantActivityAction?,
)
