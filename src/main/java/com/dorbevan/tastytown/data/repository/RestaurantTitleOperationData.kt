package com.dorbevan.tastytown.data.repository

/**
 * Result of equipping or taking off a title: the server's message for the snack.
 */
data class RestaurantTitleOperationData(
    val message: String,
)
