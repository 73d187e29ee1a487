package com.dorbevan.tastytown.ui.shop.contract

enum class ShopPayTab {
    Gold,
    Yuanbao,
    YuanbaoPoints,
    Bazaar,
}
