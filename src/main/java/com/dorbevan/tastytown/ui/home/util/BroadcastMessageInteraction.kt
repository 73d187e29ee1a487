/*
 * Makes a broadcast message clickable only when its structured content yields exactly one
 * dispatchable action, and a tap hands that action to the dispatcher.
 */
package com.dorbevan.tastytown.ui.home.util

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier
import com.dorbevan.tastytown.data.network.model.TownTextActionDto
import com.dorbevan.tastytown.data.network.model.TownTextContentDto
import com.dorbevan.tastytown.ui.components.towntext.TownTextActionDispatcher
import com.dorbevan.tastytown.ui.components.towntext.isStructurallyValid

internal fun Modifier.broadcastMessageClick(
    content: TownTextContentDto,
    dispatcher: TownTextActionDispatcher,
): Modifier {
    // With no qualifying action, or with more than one, the modifier is returned unchanged and the
    // row is not clickable.
    val action = content.singleSupportedBroadcastAction(dispatcher) ?: return this
    return clickable(onClick = { dispatcher.dispatch(action) })
}

// Only clickable when exactly one valid, supported action exists in a schema-1 content.
private fun TownTextContentDto.singleSupportedBroadcastAction(
    dispatcher: TownTextActionDispatcher,
): TownTextActionDto? {
    if (schemaVersion != 1) return null
    return segments.asSequence()
        .mapNotNull { it.action }
        .filter { it.isStructurallyValid() && dispatcher.supports(it) }
        .take(2)
        .toList()
        .singleOrNull()
}
