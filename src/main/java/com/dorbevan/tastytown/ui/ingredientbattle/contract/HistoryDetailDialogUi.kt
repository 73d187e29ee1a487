/*
 * Pairs a period's id and display texts with its full history detail.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.contract

data class HistoryDetailDialogUi(
    val periodId: Long,
    val periodText: String,
    val seasonText: String,
    val rankText: String,
    val detail: HistoryDetailUi,
)
