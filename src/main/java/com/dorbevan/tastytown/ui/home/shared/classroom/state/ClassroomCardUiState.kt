package com.dorbevan.tastytown.ui.home.shared.classroom.state

/**
 * A restaurant's classroom card: Empty while there is no course to show, Data for the running
 * course.
 */
sealed interface ClassroomCardUiState {
    val classroomLevel: Int

    enum class CourseStatus {
        InProgress,
        Full,
        Expired,
    }

    data class Empty(
        val text: String,
        val iconUrl: String = "",
        override val classroomLevel: Int = 0,
    ) : ClassroomCardUiState

    data class Data(
        val courseName: String,
        val courseLevel: Int,
        val remainingSeats: Int,
        val remainSec: Int,
        val status: CourseStatus,
        val iconUrl: String,
        override val classroomLevel: Int,
    ) : ClassroomCardUiState
}
