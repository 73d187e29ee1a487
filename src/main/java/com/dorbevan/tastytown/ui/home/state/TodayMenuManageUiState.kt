/*
 * Holds, as one immutable value, the state of the today's-menu management view: tab and quality
 * filter, paging, search terms and feature-tag options, the overview dialog, the listed items with
 * total and hasMore, busy and error flags, a recipe intro, the replace flow and the batch-unlist
 * confirmation. Every property has a default, so the no-argument constructor yields page 1 of size
 * 10 with an empty search and no items, no error and no dialog shown.
 */
package com.dorbevan.tastytown.ui.home.state

import com.dorbevan.tastytown.ui.home.contract.TodayMenuFeatureMatchMode
import com.dorbevan.tastytown.ui.home.contract.TodayMenuManageListItem
import com.dorbevan.tastytown.ui.home.contract.TodayMenuManagePrimaryTab
import com.dorbevan.tastytown.ui.home.contract.TodayMenuOverviewDialogState
import com.dorbevan.tastytown.ui.home.contract.TodayMenuQualityFilter
import com.dorbevan.tastytown.ui.home.contract.TodayMenuSearchScope
import com.dorbevan.tastytown.ui.recipe.contract.RecipeIntroUi
import com.dorbevan.tastytown.ui.recipe.contract.RecipeTag

/**
 * As a data class it has equals and copy, so a changed state is a new instance that differs only
 * in the properties named. No property is checked against another, so currentPage against total,
 * or replaceCandidate against replaceTarget, stays consistent only as the code that builds the
 * state sets them.
 */
data class TodayMenuManageUiState(
    val primaryTab: TodayMenuManagePrimaryTab = TodayMenuManagePrimaryTab.CurrentMenu,
    val qualityFilter: TodayMenuQualityFilter = TodayMenuQualityFilter.All,
    val pageSize: Int = 10,
    val currentPage: Int = 1,
    val searchQuery: String = "",
    val searchScope: TodayMenuSearchScope = TodayMenuSearchScope.Name,
    val searchFeatureTags: List<String> = emptyList(),
    val featureMatchMode: TodayMenuFeatureMatchMode = TodayMenuFeatureMatchMode.Any,
    val featureTagOptions: List<RecipeTag> = emptyList(),
    val overview: TodayMenuOverviewDialogState = TodayMenuOverviewDialogState(),
    val total: Int = 0,
    val hasMore: Boolean = false,
    val items: List<TodayMenuManageListItem> = emptyList(),
    val loading: Boolean = false,
    val submitting: Boolean = false,
    val error: String? = null,
    val recipeIntro: RecipeIntroUi? = null,
    val replaceTarget: TodayMenuManageListItem? = null,
    val replaceCandidate: TodayMenuManageListItem? = null,
    val replaceReturnPage: Int = 1,
    val showReplaceConfirm: Boolean = false,
    val showBatchUnlistConfirm: Boolean = false,
    val includeLockedOnBatchUnlist: Boolean = false,
)
