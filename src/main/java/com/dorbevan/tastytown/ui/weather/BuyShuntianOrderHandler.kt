/*
 * Adapts WeatherActions into a () -> Unit callback that calls onBuyShuntianOrder each time.
 */
package com.dorbevan.tastytown.ui.weather

import com.dorbevan.tastytown.ui.weather.actions.WeatherActions

/**
 * 购买顺天订单事件闭包
 */
class BuyShuntianOrderHandler(private val actions: WeatherActions) : () -> Unit {
    override fun invoke() {
        actions.onBuyShuntianOrder()
    }
}
