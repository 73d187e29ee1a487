/*
 * Turns a PageJumpTarget's page code and string params into navigation calls on the HomeViewModel.
 * navigate first rejects a null or blank target, then picks one branch per code. Branches may
 * validate params, and some set tab state on the view model's action objects before pushing a
 * screen. Each failure path shows a snack through AppEventBus and returns false, and each success
 * returns true. Codes with no parameters share the navigateTo helper.
 */
package com.dorbevan.tastytown.navigation.dynamic

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.friend.contract.FriendRestaurantTopTab
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyMainTab

/**
 * 动态页面跳转入口。
 */
class DynamicPageJumpRouter(private val homeVm: HomeViewModel) {

    /**
     * Returns true only when a navigation or reload call was made; every false result follows a
     * snack message.
     */
    fun navigate(target: PageJumpTarget?): Boolean {
        if (target == null || target.pageCode.isBlank()) {
            AppEventBus.showSnack("当前入口暂未配置跳转页面")
            return false
        }
        return when (target.pageCode) {
            "HOME" -> {
                // If Home is anywhere in the backstack, it pops back to it instead of pushing a
                // second Home on top.
                if (homeVm.homeUiState.value.nav.backstack.any { it is Screen.Home }) {
                    homeVm.popTo { it is Screen.Home }
                } else {
                    homeVm.navigateTo(Screen.Home)
                }
                true
            }

            "SHOP" -> {
                // Both mainTab and subTab are required. A missing key, or preparePageJump
                // returning false, ends the jump through invalidParams.
                val mainTab = target.params["mainTab"] ?: return invalidParams()
                val subTab = target.params["subTab"] ?: return invalidParams()
                if (!homeVm.shopActions.preparePageJump(mainTab, subTab)) return invalidParams()
                // When Shop is already the top screen it is reloaded in place rather than pushed
                // again.
                val current = homeVm.homeUiState.value.nav.backstack.lastOrNull()
                if (current is Screen.Shop) {
                    homeVm.shopActions.loadShopPage()
                } else {
                    homeVm.navigateTo(Screen.Shop)
                }
                true
            }

            "GEM_SHOP" -> {
                navigateTo(Screen.GemShop)
            }

            "SPECIALTY_DISH" -> {
                // A missing tab defaults to LEARN, and an unknown value such as "FOO" returns
                // false through invalidParams. The tab is selected before the screen is pushed.
                val tab = when (target.params["tab"] ?: "LEARN") {
                    "LEARN" -> SpecialtyMainTab.Learn
                    "SEEK" -> SpecialtyMainTab.Seek
                    "COOK" -> SpecialtyMainTab.Cook
                    "CLASSROOM" -> SpecialtyMainTab.Classroom
                    else -> return invalidParams()
                }
                homeVm.specialtyActions.selectMainTab(tab)
                homeVm.navigateTo(Screen.SpecialtyDish)
                true
            }

            "TEMPLE_UPPER" -> {
                navigateTo(Screen.TempleUpper)
            }

            "TEMPLE_LOWER" -> {
                navigateTo(Screen.TempleLower)
            }

            "COOKING_CONTEST" -> {
                navigateTo(Screen.CookingContest)
            }

            "INGREDIENT_BATTLE" -> {
                navigateTo(Screen.IngredientBattle)
            }

            "BAR" -> {
                navigateTo(Screen.Bar)
            }

            "RECIPE_STUDY" -> {
                navigateTo(Screen.RecipeStudy)
            }

            "CUPBOARD" -> {
                navigateTo(Screen.Cupboard)
            }

            "GOOD_DAY" -> {
                // GOOD_DAY takes no params, so any entry at all makes the jump fail.
                if (target.params.isNotEmpty()) return invalidParams()
                navigateTo(Screen.GoodDay)
            }

            "ASSOCIATION" -> {
                navigateTo(Screen.Association)
            }

            "FRIEND_RESTAURANT" -> {
                val tab = when (target.params["tab"] ?: "FRIENDS") {
                    "FRIENDS" -> FriendRestaurantTopTab.Friends
                    "NEIGHBORS" -> FriendRestaurantTopTab.Neighbors
                    "HIRE" -> FriendRestaurantTopTab.Hire
                    "WORK" -> FriendRestaurantTopTab.Work
                    "STAFF" -> FriendRestaurantTopTab.Staff
                    else -> return invalidParams()
                }
                homeVm.friendActions.selectFriendRestaurantTopTab(tab)
                homeVm.navigateTo(Screen.FriendRestaurant)
                true
            }

            "BATTLE_LOBBY" -> {
                navigateTo(Screen.BattleLobby)
            }

            "TOWN_ACTIVITY" -> {
                // activityCode must be non-blank and at most 64 characters. A 64-character code
                // passes, but a 65-character or blank one is rejected.
                val code = target.params["activityCode"]
                    ?.takeIf { it.isNotBlank() && it.length <= 64 }
                    ?: return invalidParams()
                val screen = Screen.TownActivity(code)
                // Skips pushing when the current screen already equals this TownActivity, but
                // still reports success.
                if (homeVm.currentScreen != screen) homeVm.navigateTo(screen)
                true
            }

            else -> {
                // Reached by any page code that is not listed above.
                AppEventBus.showSnack("当前版本暂不支持该页面")
                false
            }
        }
    }

    private fun invalidParams(): Boolean {
        AppEventBus.showSnack("页面参数不正确")
        return false
    }

    /**
     * Shared by the branches that need no parameter checks. It always reports success after
     * pushing the screen.
     */
    private fun navigateTo(screen: Screen): Boolean {
        homeVm.navigateTo(screen)
        return true
    }
}
