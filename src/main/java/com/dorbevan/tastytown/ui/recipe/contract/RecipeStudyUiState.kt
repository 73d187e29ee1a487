/*
 * List-screen state in which every field has a default, so a no-argument call gives the starting
 * state; all fields are val, so an update means a new instance, such as one made with copy.
 */
package com.dorbevan.tastytown.ui.recipe.contract

data class RecipeStudyUiState(
    val mainTab: StudyMainTab = StudyMainTab.Unlearned,
    val subTabUnlearned: UnlearnedSubTab = UnlearnedSubTab.All,
    val subTabLearned: LearnedSubTab = LearnedSubTab.All,
    val pageSize: Int = 10,
    val currentPage: Int = 1,
    val searchQuery: String = "",
    val searchScope: SearchScope = SearchScope.Name,
    val filteredTotal: Int = 0,
    val hasMore: Boolean = false,
    val visibleItems: List<RecipeStudyListItem> = emptyList(),
    val loading: Boolean = false,
    val submitting: Boolean = false,
    val goldDishTotal: Int = 0,
    val goldDishCount: Int = 0,
    val goldDishRank: Int = 0,
    val streetGoldDishLearned: Int = 0,
    val streetGoldDishTotal: Int = 0,
    val studyDialog: StudyDialogUi? = null,
    val recipeIntro: RecipeIntroUi? = null,
    val successFx: RecipeStudySuccessFxUiState? = null,
)
