/*
 * One activity entry: ordered text segments plus dayBucket and timeLabel strings.
 */
package com.dorbevan.tastytown.ui.home.contract

data class RestaurantActivityItemUi(
    val id: Long,
    val activityType: String,
    val iconKey: String,
    val contentSegments: List<RestaurantActivityContentSegment>,
    val dayBucket: String,
    val timeLabel: String,
)
