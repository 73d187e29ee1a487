/*
 * Groups the enhancement dialog state, with each nullable field carrying one dialog's content.
 */
package com.dorbevan.tastytown.ui.kitchenware.state

/**
 * The defaults set confirmRiskVisible false and all five nullable fields to null.
 */
data class EnhanceDialogsUi(
    val confirmRiskVisible: Boolean = false,
    val purifyConfirm: PurifyConfirmUi? = null,
    val resultOnceSuccess: OnceSuccessUi? = null,
    val resultOnceFail: OnceFailUi? = null,
    val resultDowngrade: DowngradeUi? = null,
    val resultBatch: BatchResultUi? = null,
)
