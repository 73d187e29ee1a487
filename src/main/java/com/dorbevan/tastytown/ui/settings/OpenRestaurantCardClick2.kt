/*
 * Provides another no-argument callback that opens the restaurant card.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.EditProfileActions

/**
 * Calls the same action as OpenRestaurantCardClick.
 */
internal class OpenRestaurantCardClick2(
    private val actions: EditProfileActions,
) : () -> Unit {
    /**
     * Each call invokes onOpenRestaurantCardClick once.
     */
    override fun invoke() = actions.onOpenRestaurantCardClick()
}
