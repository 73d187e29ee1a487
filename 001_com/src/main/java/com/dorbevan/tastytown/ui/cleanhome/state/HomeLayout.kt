package com.dorbevan.tastytown.ui.cleanhome.state

/** Home layouts; code is the server's value. */
enum class HomeLayout(val code: String) {
    Classic("CLASSIC"),
    Clean("CLEAN");

    companion object {
        fun fromApi(value: String?): HomeLayout = entries.firstOrNull { it.code.equals(value, ignoreCase = true) } ?: Clean
    }
}
