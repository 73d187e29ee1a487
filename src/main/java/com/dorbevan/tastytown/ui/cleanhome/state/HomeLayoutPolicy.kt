package com.dorbevan.tastytown.ui.cleanhome.state

import com.dorbevan.tastytown.getPlatform

object HomeLayoutPolicy {
    /**
     * A getter, so the platform is checked on every read rather than cached.
     */
    val supportsClean: Boolean get() = !getPlatform().isDesktop

    fun resolve(layout: HomeLayout): HomeLayout {
        // Platforms without clean layout support fall back to the classic layout.
        return if (supportsClean) layout else HomeLayout.Classic
    }
}
