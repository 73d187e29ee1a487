package com.dorbevan.tastytown.ui.home.contract

/**
 * The restaurant card attributes; label is the name shown when the server sends none.
 */
enum class AttrKey(val label: String) {
    Cook("厨艺"),
    Fire("火候"),
    Idea("创意"),
    Luck("幸运"),
    Knife("刀工"),
    Flavor("调味"),
}
