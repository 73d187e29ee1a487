/*
 * Adapts WeatherActions into a () -> Unit callback that closes the countermeasure dialog when
 * invoked.
 */
package com.dorbevan.tastytown.ui.weather

import com.dorbevan.tastytown.ui.weather.actions.WeatherActions

/**
 * 关闭应对措施对话框事件
 */
class CloseCountermeasureDialogHandler(private val actions: WeatherActions) : () -> Unit {
    override fun invoke() {
        actions.onCloseCountermeasureDialog()
    }
}
