package com.dorbevan.tastytown.ui.temple.contract

/** 장착 주방기물 속성. */
data class TempleLowerTowerNpcKitchenwareAttribute(
    val attributeCode: String = "",
    val name: String = "",
    val value: Int = 0,
)
