/*
 * A () -> Unit callback that forwards each call to WeatherActions.onOpenCountermeasureDialog.
 */
package com.dorbevan.tastytown.ui.weather

import com.dorbevan.tastytown.ui.weather.actions.WeatherActions

/**
 * 打开应对措施对话框事件闭包
 */
class OpenCountermeasureDialogHandler(private val actions: WeatherActions) : () -> Unit {
    override fun invoke() {
        actions.onOpenCountermeasureDialog()
    }
}
