/*
 * Holds one immutable snapshot of a VIP dialog's content: status texts, plan list, benefit groups
 * and flags.
 */
package com.dorbevan.tastytown.ui.home.contract

/**
 * Every parameter has a default, so VipDialogState() gives an empty state, and updates go through
 * copy.
 */
data class VipDialogState(
    val vipLevel: Int = 0,
    val currentIconUrl: String = "",
    val statusTitle: String = "",
    val statusSubtitle: String = "",
    val selectedPlanCode: String = "",
    val plans: List<VipPlanUi> = emptyList(),
    val benefitGroups: List<VipBenefitGroupUi> = emptyList(),
    val bottomTipText: String = "",
    val toast: String? = null,
    val insufficientPlanCodes: Set<String> = emptySet(),
    val confirming: Boolean = false,
)
