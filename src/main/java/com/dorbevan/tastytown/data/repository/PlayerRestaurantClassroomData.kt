/*
 * Bundles a restaurant's classroom card state with its course id, neighbor relationship and learn
 * policy.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.home.shared.classroom.ClassroomLearnPolicy
import com.dorbevan.tastytown.ui.home.shared.classroom.state.ClassroomCardUiState
import com.dorbevan.tastytown.ui.neighbor.state.NeighborRelationship

/**
 * Every field is required and built from UI-layer types.
 */
internal data class PlayerRestaurantClassroomData(
    val classroom: ClassroomCardUiState,
    val courseId: Long,
    val relationshipStatus: NeighborRelationship,
    val learnPolicy: ClassroomLearnPolicy,
)
