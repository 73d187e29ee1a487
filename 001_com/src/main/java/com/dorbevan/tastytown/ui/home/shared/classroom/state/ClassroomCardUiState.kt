package com.dorbevan.tastytown.ui.home.shared.classroom.state

/** The classroom card: no course yet, or the course being taught. */
sealed class ClassroomCardUiState {
    abstract val iconUrl: String
    abstract val classroomLevel: Int

    data class Empty(
        val text: String,
        override val iconUrl: String = "",
        override val classroomLevel: Int = 0,
    ) : ClassroomCardUiState()

    data class Data(
        val courseName: String,
        val courseLevel: Int,
        val remainingSeats: Int,
        val remainSec: Int,
        val status: CourseStatus,
        override val iconUrl: String = "",
        override val classroomLevel: Int = 0,
    ) : ClassroomCardUiState()

    enum class CourseStatus { InProgress, Full, Expired }
}
