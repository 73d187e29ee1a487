package com.dorbevan.tastytown.ui.cleanhome.state

/**
 * The home page layouts; code is the server's layout code.
 */
enum class HomeLayout(val code: String) {
    Classic("CLASSIC"),
    Clean("CLEAN");

    companion object {
        /** An unknown code falls back to the clean layout, the state's default. */
        fun fromApi(code: String): HomeLayout = entries.firstOrNull { it.code == code } ?: Clean
    }
}
