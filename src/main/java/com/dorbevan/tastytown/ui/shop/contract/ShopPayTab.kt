package com.dorbevan.tastytown.ui.shop.contract

/**
 * code is the server's code for each entry; label names its currency (tab title and price unit).
 */
enum class ShopPayTab(val code: String, val label: String) {
    Gold("GOLD", "金币"),
    Yuanbao("YUANBAO", "元宝"),
    YuanbaoPoints("YUANBAO_POINTS", "元宝积分"),
    Bazaar("BAZAAR", "集市积分");

    companion object {
        /** Null for a blank or unknown code. */
        fun fromCode(code: String?): ShopPayTab? = entries.firstOrNull { it.code == code }
    }
}
