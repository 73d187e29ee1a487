package com.dorbevan.tastytown.ui.home.contract

/** Goods primary action; the server sends the entry name. */
enum class GoodsActionType { USE, NONE }
