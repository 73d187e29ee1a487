/*
 * A () -> Unit callback that, on each call, asks WeatherActions.navigateTo to open Screen.Market.
 */
package com.dorbevan.tastytown.ui.weather

import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.weather.actions.WeatherActions

/**
 * 跳转市场点击事件闭包
 */
class MarketClickHandler(private val actions: WeatherActions) : () -> Unit {
    override fun invoke() {
        actions.navigateTo(Screen.Market)
    }
}
