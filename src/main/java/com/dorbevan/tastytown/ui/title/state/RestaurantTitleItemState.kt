package com.dorbevan.tastytown.ui.title.state

/**
 * code is the server's code for each entry.
 */
enum class RestaurantTitleItemState(val code: String) {
    VALID("VALID"),
    EQUIPPED("EQUIPPED");

    companion object {
        /** Null for an unknown code. */
        fun fromCode(code: String): RestaurantTitleItemState? = entries.firstOrNull { it.code == code }
    }
}
