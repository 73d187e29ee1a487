/*
 * Maps the VIP dialog response to the home screen's VipDialogState, clamping numbers and dropping
 * data the dialog cannot show. A negative level or price is raised to zero, only two plan codes
 * pass the plan filter, and a plan's tag is kept only when it is fully filled in. Benefit groups
 * and the remaining text fields are copied as they are.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.VipDialogResponse
import com.dorbevan.tastytown.ui.home.contract.VipBenefitGroupUi
import com.dorbevan.tastytown.ui.home.contract.VipDialogState
import com.dorbevan.tastytown.ui.home.contract.VipPlanTagUi
import com.dorbevan.tastytown.ui.home.contract.VipPlanUi

/**
 * coerceAtLeast(0) turns a level of -2 into 0; plans other than VIP_31D and VIP_365D are dropped,
 * and the rest keep their response order.
 */
fun VipDialogResponse.toDomain(): VipDialogState {
    return VipDialogState(
        vipLevel = vipLevel.coerceAtLeast(0),
        currentIconUrl = currentIconUrl,
        statusTitle = statusTitle,
        statusSubtitle = statusSubtitle,
        selectedPlanCode = selectedPlanCode,
        toast = toast,
        plans = plans
            .filter { it.planCode == "VIP_31D" || it.planCode == "VIP_365D" }
            .map { plan ->
                VipPlanUi(
                    planCode = plan.planCode,
                    title = plan.title,
                    iconUrl = plan.iconUrl,
                    durationText = plan.durationText,
                    priceAmount = plan.priceAmount.coerceAtLeast(0),
                    priceText = plan.priceText,
                    tag = plan.tag
                        ?.takeIf {
                            // A tag with a blank colour or label string is discarded, which leaves
                            // the plan's tag null rather than partly filled.
                            it.backgroundColor.isNotBlank() &&
                                it.label.isNotBlank() &&
                                it.textColor.isNotBlank()
                        }
                        ?.let {
                            VipPlanTagUi(
                                backgroundColor = it.backgroundColor,
                                label = it.label,
                                textColor = it.textColor
                            )
                        },
                    previewText = plan.previewText,
                    confirmButtonText = plan.confirmButtonText
                )
            },
        benefitGroups = benefitGroups.map { group ->
            VipBenefitGroupUi(
                title = group.title,
                desc = group.desc,
                items = group.items
            )
        },
        bottomTipText = bottomTipText
    )
}
