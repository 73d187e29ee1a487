package com.dorbevan.tastytown.ui.shop.contract

/**
 * code is the server's code for each entry.
 */
enum class ShopPayTab(val code: String) {
    Gold("GOLD"),
    Yuanbao("YUANBAO"),
    YuanbaoPoints("YUANBAO_POINTS"),
    Bazaar("BAZAAR");

    companion object {
        /** Null for a blank or unknown code. */
        fun fromCode(code: String?): ShopPayTab? = entries.firstOrNull { it.code == code }
    }
}
