/*
 * Holds a VIP level, title, subtitle and icon URL; all four fields have defaults, so it can be
 * built without arguments.
 */
package com.dorbevan.tastytown.ui.shop.contract

data class ShopVipEntrance(
    val vipLevel: Int = 0,
    val title: String = "",
    val subtitle: String = "",
    val vipIconUrl: String = ""
)
