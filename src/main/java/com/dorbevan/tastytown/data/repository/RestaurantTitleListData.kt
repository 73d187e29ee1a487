/*
 * Holds one page of restaurant titles together with the current title's name and style code, the
 * page index and the total page count.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.title.state.RestaurantTitleItemUi

data class RestaurantTitleListData(
    val currentTitleName: String,
    val currentTitleStyleCode: String,
    val pageIndex: Int,
    val totalPages: Int,
    val titles: List<RestaurantTitleItemUi>
)
