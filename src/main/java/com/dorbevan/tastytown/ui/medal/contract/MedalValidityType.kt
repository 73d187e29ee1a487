package com.dorbevan.tastytown.ui.medal.contract

/**
 * code is the server's code for each entry.
 */
enum class MedalValidityType(val code: String) {
    Duration("DURATION"),
    Permanent("PERMANENT");

    companion object {
        /** Null for a blank or unknown code. */
        fun fromCodeOrNull(code: String?): MedalValidityType? = entries.firstOrNull { it.code == code }
    }
}
