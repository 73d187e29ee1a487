/*
 * Persisted reminder state: the targets already shown and when the last automatic prompt happened.
 */
package com.dorbevan.tastytown.core.version

import kotlinx.serialization.Serializable

@Serializable
internal data class ClientVersionReminderRecord(
    val shownTargets: Set<String> = emptySet(),
    val lastAutoShownAt: Long? = null
)
