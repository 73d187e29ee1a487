package com.dorbevan.tastytown.ui.home.contract

/** Goods dialog style; the server sends the entry name. */
enum class GoodsDialogStyle { Default, GiftPack }
