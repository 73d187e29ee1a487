/*
 * No-argument function object whose invocation calls openTodayMenuOverview on the HomeActions
 * supplied at construction.
 */
package com.dorbevan.tastytown.ui.home

import com.dorbevan.tastytown.ui.home.actions.HomeActions

internal class HomeOpenTodayMenuOverviewAction(
    private val actions: HomeActions,
) : () -> Unit {
    override fun invoke() {
        actions.openTodayMenuOverview()
    }
}
