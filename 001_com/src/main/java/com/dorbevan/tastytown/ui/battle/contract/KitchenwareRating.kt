package com.dorbevan.tastytown.ui.battle.contract

/** Kitchenware ratings, highest first; label is the tag text. */
enum class KitchenwareRating(val label: String) {
    SSS("SSS"), SS("SS"), S("S"), A("A"), B("B"), C("C"), D("D"), R("R"),
}
