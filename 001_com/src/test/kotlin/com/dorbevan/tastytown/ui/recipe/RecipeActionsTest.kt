package com.dorbevan.tastytown.ui.recipe

import com.dorbevan.tastytown.data.repository.RecipeRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.recipe.actions.RecipeActions
import com.dorbevan.tastytown.ui.recipe.contract.LearnedSubTab
import com.dorbevan.tastytown.ui.recipe.contract.SearchScope
import com.dorbevan.tastytown.ui.recipe.contract.StudyMainTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.test.Test
import kotlin.test.assertEquals

class RecipeActionsTest {

    @Test
    fun openingLearnedGoldStudySetsItsTabsAndOpensTheStudyList() {
        val vm = HomeViewModel()
        vm.resetRootTop(Screen.Recipe)
        val actions = RecipeActions(vm, CoroutineScope(Dispatchers.Unconfined), RecipeRepository())
        actions.openLearnedGoldStudy()

        val study = vm.homeUiState.value.recipe.recipeStudy
        assertEquals(StudyMainTab.Learned, study.mainTab)
        assertEquals(LearnedSubTab.Gold, study.subTabLearned)
        assertEquals(1, study.currentPage)
        assertEquals("", study.searchQuery)
        assertEquals(SearchScope.Name, study.searchScope)
        assertEquals(Screen.RecipeStudy, vm.currentScreen)
        // The special-dish tab leaves the study state and opens the specialty screen.
        actions.selectStudyMainTab(StudyMainTab.SpecialDish)
        assertEquals(Screen.SpecialtyDish, vm.currentScreen)
        assertEquals(StudyMainTab.Learned, vm.homeUiState.value.recipe.recipeStudy.mainTab)
    }
}
