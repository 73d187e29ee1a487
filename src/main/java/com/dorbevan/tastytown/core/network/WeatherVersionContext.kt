/*
 * Holds the latest weather version in one atomic reference, so any thread reading through
 * headerWeatherVersion sees the last write.
 */
package com.dorbevan.tastytown.core.network

import kotlinx.atomicfu.atomic

/**
 * 保存最近一次的天气版本（Weather-Version）。
 * 写入空白值时视为无值。
 */
object WeatherVersionContext {

    private val latestRef = atomic<String?>(null)

    @JvmStatic
    var latestWeatherVersion: String?
        get() = latestRef.value
        set(value) {
            latestRef.value = value?.takeIf { it.isNotBlank() }
        }

    fun headerWeatherVersion(): String? = latestWeatherVersion
}
