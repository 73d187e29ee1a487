package com.dorbevan.tastytown.ui.home.contract

/** Gift pack button; the server sends the entry name. */
enum class GiftPackButtonState { Claimable, Claimed, KnowIt }
