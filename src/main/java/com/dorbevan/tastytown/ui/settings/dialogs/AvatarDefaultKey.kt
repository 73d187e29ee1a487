package com.dorbevan.tastytown.ui.settings.dialogs

// Default content type for grid items: none.
object AvatarDefaultKey : Function1<Any?, Any?> {
    /**
     * Always null, so every tile shares one content type and any tile slot can be reused for any
     * other.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
