/*
 * A () -> Unit callback that forwards each call to WeatherActions.onNavigateUp.
 */
package com.dorbevan.tastytown.ui.weather

import com.dorbevan.tastytown.ui.weather.actions.WeatherActions

/**
 * 返回上一界面事件闭包
 */
class NavigateUpHandler(private val actions: WeatherActions) : () -> Unit {
    override fun invoke() {
        actions.onNavigateUp()
    }
}
