/*
 * Maps each home UI state to a nullable deadline and forwards it to the wrapped collector,
 * checking the current screen through the actions' view model. A non-null value is emitted only on
 * the specialty dish screen with the classroom tab selected.
 */
package com.dorbevan.tastytown.ui.specialty.actions

import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeUiState
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyMainTab

import kotlinx.coroutines.flow.FlowCollector

internal class EnterMapCollector(
    private val downstream: FlowCollector<Long?>,
    private val actions: SpecialtyActions,
) : FlowCollector<HomeUiState> {
    override suspend fun emit(home: HomeUiState) {
        val value = if (
            actions.vm.currentScreen == Screen.SpecialtyDish &&
            home.specialty.mainTab == SpecialtyMainTab.Classroom
        ) {
            // Earliest upcoming deadline: the active course end (skipping STOPPED courses
            // and zero endAt) and, while the open cooldown blocks, the next open time;
            // 0 when neither applies.
            listOfNotNull(
                home.specialty.classroomActiveCourse
                    ?.takeIf { it.status != "STOPPED" && it.endAtMillis > 0L }
                    ?.endAtMillis,
                if (home.specialty.classroomOpenCooldownBlocked &&
                    home.specialty.classroomNextOpenAtMillis > 0L
                ) {
                    home.specialty.classroomNextOpenAtMillis
                } else {
                    null
                },
            ).minOrNull() ?: 0L
        } else {
            // Null means the classroom view is not shown, unlike 0L, which means it is shown with
            // no deadline.
            null
        }
        downstream.emit(value)
    }
}
