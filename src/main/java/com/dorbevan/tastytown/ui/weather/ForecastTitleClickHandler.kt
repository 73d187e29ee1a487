/*
 * Adapts WeatherActions into a () -> Unit callback that forwards forecast title clicks to
 * onForecastTitleClick.
 */
package com.dorbevan.tastytown.ui.weather

import com.dorbevan.tastytown.ui.weather.actions.WeatherActions

/**
 * 天气预报标题点击事件闭包
 */
class ForecastTitleClickHandler(private val actions: WeatherActions) : () -> Unit {
    override fun invoke() {
        actions.onForecastTitleClick()
    }
}
