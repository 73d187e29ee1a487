/*
 * Maps system gift DTOs to UI models for both the listed gifts and a claim result. Both go through
 * one private reward mapper, so a reward's fields are converted the same way in either place. All
 * fields are copied unchanged, and reward lists keep their order.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.SystemGiftClaimResultDto
import com.dorbevan.tastytown.data.network.model.SystemGiftItemDto
import com.dorbevan.tastytown.data.network.model.SystemGiftRewardDto
import com.dorbevan.tastytown.ui.systemgift.contract.SystemGiftClaimResultUi
import com.dorbevan.tastytown.ui.systemgift.contract.SystemGiftItemUi
import com.dorbevan.tastytown.ui.systemgift.contract.SystemGiftRewardUi

fun SystemGiftItemDto.toUi(): SystemGiftItemUi {
    return SystemGiftItemUi(
        configId = configId,
        campaignName = campaignName,
        description = description,
        startAt = startAt,
        endAt = endAt,
        rewards = rewards.map { it.toUi() }
    )
}

/**
 * Unlike a listed item, a claim result carries the claim number, success flag and message;
 * per-reward grant details come from the shared reward mapper.
 */
fun SystemGiftClaimResultDto.toUi(): SystemGiftClaimResultUi {
    return SystemGiftClaimResultUi(
        configId = configId,
        campaignName = campaignName,
        description = description,
        claimNo = claimNo,
        success = success,
        message = message,
        rewards = rewards.map { it.toUi() }
    )
}

/**
 * Being private, this overload is reached only through the two public mappers above.
 */
private fun SystemGiftRewardDto.toUi(): SystemGiftRewardUi {
    return SystemGiftRewardUi(
        rewardType = rewardType,
        rewardCode = rewardCode,
        name = name,
        quantity = quantity,
        imageUrl = imageUrl,
        grantedQuantity = grantedQuantity,
        grantStatus = grantStatus,
        grantMessage = grantMessage
    )
}
