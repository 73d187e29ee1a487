package com.dorbevan.tastytown.ui.specialty.contract

/** How the classroom list is chosen: courses by recipe level, or study requests by student count. */
enum class SpecialtyClassroomFilterType { ByRecipeLevel, ByStudentCount }
