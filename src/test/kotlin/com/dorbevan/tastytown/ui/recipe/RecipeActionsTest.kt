/*
 * Tests RecipeActions against the state held in HomeViewModel. The first test opens the learned
 * gold study and checks that its tabs, paging and search are reset and that the screen switches to
 * RecipeStudy. It then checks that picking the SpecialDish tab changes only the screen. The second
 * test drives OnboardingActions until the restaurant takeover succeeds. Then, on the same view
 * model, it has RecipeActions learn the tutorial's target recipe with universal ingredients, and
 * checks that the tutorial reaches HIRE_SELF.
 */
package com.dorbevan.tastytown.ui.recipe

import com.dorbevan.tastytown.core.network.LocalServer
import com.dorbevan.tastytown.core.network.LocalServer.until
import com.dorbevan.tastytown.data.model.TutorialStepCode
import com.dorbevan.tastytown.data.repository.RecipeRepository
import com.dorbevan.tastytown.data.repository.RestaurantRepository
import com.dorbevan.tastytown.data.repository.TutorialRepository
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.guide.actions.OnboardingActions
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.recipe.actions.RecipeActions
import com.dorbevan.tastytown.ui.recipe.contract.LearnedSubTab
import com.dorbevan.tastytown.ui.recipe.contract.SearchScope
import com.dorbevan.tastytown.ui.recipe.contract.StudyAction
import com.dorbevan.tastytown.ui.recipe.contract.StudyMainTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals

class RecipeActionsTest {
    @BeforeTest
    fun guest() {
        // Runs before each test, so every test starts after LocalServer.standInGuest.
        LocalServer.standInGuest()
    }

    @Test
    fun openingLearnedGoldStudySetsItsTabsAndOpensTheStudyList() {
        val vm = HomeViewModel()
        // With Recipe as the root, the later move to RecipeStudy shows up in currentScreen.
        vm.resetRootTop(Screen.Recipe)
        // Dispatchers.Unconfined starts each launched coroutine in the caller's thread until its
        // first suspension, so the checks below run right after the call without waiting.
        val actions = RecipeActions(vm, CoroutineScope(Dispatchers.Unconfined), RecipeRepository())
        actions.openLearnedGoldStudy()

        val study = vm.homeUiState.value.recipe.recipeStudy
        assertEquals(StudyMainTab.Learned, study.mainTab)
        assertEquals(LearnedSubTab.Gold, study.subTabLearned)
        // Page 1, an empty query and the Name scope show that opening resets paging and search.
        assertEquals(1, study.currentPage)
        assertEquals("", study.searchQuery)
        assertEquals(SearchScope.Name, study.searchScope)
        assertEquals(Screen.RecipeStudy, vm.currentScreen)
        // The special-dish tab leaves the study state and opens the specialty screen.
        actions.selectStudyMainTab(StudyMainTab.SpecialDish)
        assertEquals(Screen.SpecialtyDish, vm.currentScreen)
        assertEquals(StudyMainTab.Learned, vm.homeUiState.value.recipe.recipeStudy.mainTab)
    }

    @Test
    fun theTutorialsRecipeLearnedWithUniversalIngredientsMovesTheTutorialOn(): Unit = runBlocking {
        val vm = HomeViewModel()
        // A lambda rather than a value, so each until condition reads the latest onboarding state.
        val onboarding = { vm.homeUiState.value.onboarding }
        val tutorial = OnboardingActions(vm, this, TutorialRepository(), RestaurantRepository())
        tutorial.onEnter()
        // Each until waits on the state the previous call changes, so the next step runs on loaded
        // data.
        until { onboarding().initialized && !onboarding().loading }
        tutorial.onUserNameChange("阿福")
        tutorial.onPrimaryAction()
        until { onboarding().successStep == TutorialStepCode.TAKE_OVER_RESTAURANT }
        tutorial.onSuccessContinue()
        // Continuing after the takeover success lands on RecipeStudy, where the recipe actions
        // take over.
        assertEquals(Screen.RecipeStudy, vm.currentScreen)
        val actions = RecipeActions(vm, this, RecipeRepository())
        // The recipe id comes from the tutorial's own progress, turned into the String that
        // openRecipeStudyDialog takes.
        actions.openRecipeStudyDialog(onboarding().progress.recipeTarget.recipeId.toString(), StudyAction.LEARN)
        until { vm.homeUiState.value.recipe.recipeStudy.studyDialog != null }
        // As the study list joins them for the tutorial's recipe: the learn is started and its result reported to the tutorial.
        tutorial.onExternalBusinessActionStarted(TutorialStepCode.LEARN_TOMATO_EGG)
        // The result passed to onFinished is handed on under the same step code that was marked as
        // started.
        actions.confirmRecipeStudyWithUniversal(onFinished = { tutorial.onExternalBusinessActionFinished(TutorialStepCode.LEARN_TOMATO_EGG, it) })
        until { onboarding().successStep == TutorialStepCode.LEARN_TOMATO_EGG }
        // Once LEARN_TOMATO_EGG succeeds, the current step becomes HIRE_SELF.
        assertEquals(TutorialStepCode.HIRE_SELF, onboarding().progress.currentStepCode)
        tutorial.onLeave()
    }
}
