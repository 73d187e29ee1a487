/*
 * Exposes the repository's classroom rules fetch as a suspend callable invoked like a function.
 */
package com.dorbevan.tastytown.ui.specialty.actions

import com.dorbevan.tastytown.data.repository.SpecialtyRepository

internal class ClassroomRulesLoader(
    private val repository: SpecialtyRepository,
) {
    suspend operator fun invoke() = repository.getClassroomRules()
}
