package com.dorbevan.tastytown.ui.specialty.contract

/** Whether the classroom has a course running. */
enum class SpecialtyClassroomTeachState { NotTeaching, InCycle }
