package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookDishDetail
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookMethodDialogUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookOccupiedDishUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookResultDialogUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyRecipeItem
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtySeekMatchDialogUi

/**
 * Groups the result types for the specialty screens. Each is a data class of read-only properties,
 * so equality and copy() cover every field.
 */
class SpecialtyRepository {

    /**
     * Learn and seek progress share one shape.
     */
    data class OverviewData(
        val learn: OverviewProgressData,
        val seek: OverviewProgressData,
        val cook: OverviewCookData,
    )

    data class OverviewProgressData(
        val learnedCount: Int,
        val totalCount: Int,
    )

    data class OverviewCookData(
        val bestCookedDaoCount: Int,
        val recordIconUrl: String,
    )

    /**
     * Keeps filteredTotal apart from totalCount and learnedCount, so the overall counts are not
     * lost when a filter narrows the list.
     */
    data class LearnListData(
        val totalCount: Int,
        val learnedCount: Int,
        val filteredTotal: Int,
        val seekEmptyMode: String,
        val seekEmptyIconUrl: String,
        val page: Int,
        val pageSize: Int,
        val items: List<SpecialtyRecipeItem>,
        val emptyIconUrl: String,
        val learnEmptyMode: String,
    )

    data class CookListData(
        val totalCount: Int,
        val learnedCount: Int,
        val filteredTotal: Int,
        val page: Int,
        val pageSize: Int,
        val items: List<SpecialtyRecipeItem>,
    )

    data class LearnExecuteData(
        val recipeId: String,
        val dishName: String,
        val level: Int,
        val learnedCount: Int,
        val totalCount: Int,
    )

    data class CookMethodDetailData(
        val dialog: SpecialtyCookMethodDialogUi,
    )

    /**
     * Every dish and dialog field is nullable, so one result can carry only mode and message;
     * callers must handle each being absent.
     */
    data class CookExecuteData(
        val mode: String,
        val message: String,
        val currentDish: SpecialtyCookOccupiedDishUi?,
        val resultDialog: SpecialtyCookResultDialogUi?,
        val activeDish: SpecialtyCookOccupiedDishUi?,
        val cookDetail: SpecialtyCookDishDetail?,
    )

    data class SeekDialogData(
        val dialog: SpecialtySeekMatchDialogUi,
    )

    data class SeekRequestData(
        val message: String,
        val dialog: SpecialtySeekMatchDialogUi,
    )

}
