/*
 * Adapts WeatherActions into a () -> Unit callback that buys the observatory on each call.
 */
package com.dorbevan.tastytown.ui.weather

import com.dorbevan.tastytown.ui.weather.actions.WeatherActions

/**
 * 购买观测站事件闭包
 */
class BuyObservatoryHandler(private val actions: WeatherActions) : () -> Unit {
    override fun invoke() {
        actions.onBuyObservatory()
    }
}
