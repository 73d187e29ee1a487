/*
 * Display data for one countermeasure item; every field has a default, so an empty item can be
 * built.
 */
package com.dorbevan.tastytown.ui.weather.state

data class WeatherCountermeasureItemUi(
    val iconUrl: String = "",
    val goodsCode: String = "",
    val name: String = "",
    val kindLabel: String = "",
    val metaLabel: String = "",
    val detailDescription: String = "",
    val hintLabel: String? = null,
    val ownedCount: Int = 0,
    val actionLabel: String = "",
    val tone: WeatherCountermeasureItemTone = WeatherCountermeasureItemTone.Observatory
)
