package com.dorbevan.tastytown.ui.home.contract

import com.dorbevan.tastytown.ui.recipe.contract.RecipeTag

/**
 * 每日菜品经营管理面板的分页列表响应总对象
 */
data class TodayMenuManagePage(
    val page: Int,
    val pageSize: Int,
    val total: Int,
    val hasMore: Boolean,
    val items: List<TodayMenuManageListItem>,
    val featureTagOptions: List<RecipeTag>
)
