package com.dorbevan.tastytown.ui.temple.contract

/** 누항(LowerTowerNpc) 장착 주방기물. */
data class TempleLowerTowerNpcKitchenware(
    val goodsCode: String = "",
    val categoryCode: String = "",
    val iconUrl: String = "",
    val name: String = "",
    val quality: String = "",
    val level: Int = 0,
    val attributes: List<TempleLowerTowerNpcKitchenwareAttribute> = emptyList(),
)
