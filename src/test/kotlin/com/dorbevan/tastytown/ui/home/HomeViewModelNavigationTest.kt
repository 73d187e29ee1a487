/*
 * Checks HomeViewModel's back-stack rules through homeUiState.nav.backstack: pushing, popping,
 * popTo, replaceTop, resetRootTop and logout. Each test starts from a new view model, whose stack
 * begins with Splash alone.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.navigation.LoginEntryReason
import com.dorbevan.tastytown.navigation.Screen
import kotlin.test.Test
import kotlin.test.assertEquals

class HomeViewModelNavigationTest {

    /**
     * Shortcut to the current back stack.
     */
    private fun HomeViewModel.stack() = homeUiState.value.nav.backstack

    @Test
    fun navigateToPushesAndBackPopsButNeverTheLastScreen() {
        val vm = HomeViewModel()
        assertEquals(listOf<Screen>(Screen.Splash), vm.stack())
        vm.resetRootTop(Screen.Home)
        vm.navigateTo(Screen.Shop)
        // Pushing the same screen twice keeps both entries.
        vm.navigateTo(Screen.Shop)
        assertEquals(listOf(Screen.Home, Screen.Shop, Screen.Shop), vm.stack())
        assertEquals(Screen.Shop, vm.currentScreen)
        // Three pops on a three-entry stack leave only Home, since the last screen is never
        // popped.
        repeat(3) { vm.onNavigateUp() }
        assertEquals(listOf<Screen>(Screen.Home), vm.stack())
    }

    @Test
    fun popToStopsAtTheNearestMatchAndKeepsTheStackWithoutOne() {
        val vm = HomeViewModel()
        vm.resetRootTop(Screen.Home)
        vm.navigateTo(Screen.FriendDetail(1L))
        vm.navigateTo(Screen.FriendRestaurant)
        vm.navigateTo(Screen.FriendDetail(2L))
        vm.navigateTo(Screen.FriendCupboard(2L, null))
        // Stops at FriendDetail(2L), the nearest match from the top, and drops only the cupboard
        // above it.
        vm.popTo { it is Screen.FriendDetail }
        assertEquals(Screen.FriendDetail(2L), vm.currentScreen)
        assertEquals(4, vm.stack().size)
        // There is no Shop in the stack, so nothing is popped.
        vm.popTo { it is Screen.Shop }
        assertEquals(4, vm.stack().size)
        vm.popTo { it is Screen.Home }
        assertEquals(listOf<Screen>(Screen.Home), vm.stack())
    }

    @Test
    fun replaceTopSwapsOnlyTheTopAndResetRootTopClearsTheStack() {
        val vm = HomeViewModel()
        vm.resetRootTop(Screen.Home)
        vm.navigateTo(Screen.FriendCupboard(3L, "a"))
        vm.replaceTop(Screen.FriendDetail(3L))
        // Only the top entry changes, and Home stays beneath it.
        assertEquals(listOf(Screen.Home, Screen.FriendDetail(3L)), vm.stack())
        vm.resetRootTop(Screen.Login())
        assertEquals(listOf<Screen>(Screen.Login()), vm.stack())
    }

    @Test
    fun logoutLeavesOnlyLoginWithItsReasonAndDropsTheSessionState() {
        val vm = HomeViewModel()
        vm.resetRootTop(Screen.Home)
        vm.navigateTo(Screen.Shop)
        vm.updateGlobal { it.copy(userId = 7L) }
        vm.logout(LoginEntryReason.ReturningUser)
        assertEquals(listOf<Screen>(Screen.Login(LoginEntryReason.ReturningUser)), vm.stack())
        // Logout resets the userId that was set earlier to 0.
        assertEquals(0L, vm.homeUiState.value.globalUiState.userId)
    }
}
