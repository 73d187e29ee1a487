package com.dorbevan.tastytown.ui.home.contract

/** How many goods one use takes; the server sends the entry name. */
enum class GoodsUseQuantityMode { SINGLE, MULTIPLE }
