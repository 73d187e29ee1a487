/*
 * Compose calls dispose when the effect leaves composition or restarts with new keys, and this
 * then calls onLeave.
 */
package com.dorbevan.tastytown.ui.weather

import androidx.compose.runtime.DisposableEffectResult

import com.dorbevan.tastytown.ui.weather.actions.WeatherActions

/**
 * 界面销毁时通知离开
 */
class LeaveOnDispose(private val actions: WeatherActions) : DisposableEffectResult {
    override fun dispose() {
        actions.onLeave()
    }
}
