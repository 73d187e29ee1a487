/*
 * Holds the navigation backstack, which starts with only the splash screen.
 */
package com.dorbevan.tastytown.ui.home.state

import com.dorbevan.tastytown.navigation.Screen

data class NavState(
    val backstack: List<Screen> = listOf(Screen.Splash)
)
