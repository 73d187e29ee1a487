/*
 * Links a feature title and icon drawable resource to a target Screen.
 */
package com.dorbevan.tastytown.ui.home.contract

import com.dorbevan.tastytown.navigation.Screen
import org.jetbrains.compose.resources.DrawableResource

data class Feature(
    val title: String,
    val icon: DrawableResource,
    val screen: Screen
)
