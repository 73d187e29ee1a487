/*
 * Wraps the restaurant-card open action as a no-argument click callback.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.ui.settings.actions.EditProfileActions

/**
 * 打开餐厅名片。
 */
internal class OpenRestaurantCardClick(
    private val actions: EditProfileActions,
) : () -> Unit {
    /**
     * Forwards each click directly to onOpenRestaurantCardClick, adding no conditions.
     */
    override fun invoke() = actions.onOpenRestaurantCardClick()
}
