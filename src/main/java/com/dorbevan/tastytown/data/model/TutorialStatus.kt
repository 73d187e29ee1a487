/*
 * Two-state tutorial progress, serialized as its constant name.
 */
package com.dorbevan.tastytown.data.model

import kotlinx.serialization.Serializable

@Serializable
enum class TutorialStatus {
    IN_PROGRESS,
    COMPLETED,
}
