/*
 * Describes one student record, keeping paid tuition and teacher income as separate gold amounts,
 * with study time as a millisecond Long.
 */
package com.dorbevan.tastytown.ui.specialty.contract

data class SpecialtyClassroomStudent(
    val recordId: Long = 0L,
    val learnerRestId: Long = 0L,
    val learnerName: String = "",
    val statusText: String = "",
    val tuitionGold: Long = 0L,
    val teacherIncomeGold: Long = 0L,
    val studiedAtMillis: Long = 0L
)
