/*
 * Wraps HomeActions as a no-argument function that calls openWhiteMealRestaurant.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.HomeActions

private class OpenWhiteMealRestaurantRef(private val actions: HomeActions) : () -> Unit {
    override fun invoke() = actions.openWhiteMealRestaurant()
}
