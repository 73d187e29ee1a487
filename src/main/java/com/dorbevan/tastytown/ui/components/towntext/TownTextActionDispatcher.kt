package com.dorbevan.tastytown.ui.components.towntext

import com.dorbevan.tastytown.data.network.model.TownTextActionDto

/**
 * Handles actions attached to town text segments.
 * The default is a no-op that supports no action.
 */
interface TownTextActionDispatcher {
    fun supports(action: TownTextActionDto): Boolean
    fun dispatch(action: TownTextActionDto)

    /**
     * Reports every action as unsupported, and dispatch ignores whatever it is given.
     */
    data object None : TownTextActionDispatcher {
        override fun supports(action: TownTextActionDto): Boolean = false
        override fun dispatch(action: TownTextActionDto) = Unit
    }
}
