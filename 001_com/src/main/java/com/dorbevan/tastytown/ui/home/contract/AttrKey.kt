package com.dorbevan.tastytown.ui.home.contract

/** Restaurant attributes; label is the fallback display name. */
enum class AttrKey(val label: String) {
    Cook("厨艺"),
    Fire("火候"),
    Idea("创意"),
    Luck("幸运"),
    Knife("刀功"),
    Flavor("调味"),
}
