package com.dorbevan.tastytown.ui.bar.contract

/**
 * The dartboard rings a throw can aim at; the names are the server's aim-area codes.
 */
enum class DartsRing {
    INNER,
    MIDDLE,
    OUTER;

    companion object {
        /** Null for a blank or unknown code. */
        fun fromApiCode(code: String?): DartsRing? = entries.firstOrNull { it.name == code }
    }
}
