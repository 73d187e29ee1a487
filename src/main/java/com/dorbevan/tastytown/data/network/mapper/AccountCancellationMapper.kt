/*
 * Validation extensions that return their receiver unchanged when every required explanation text
 * is non-blank, so a call can be chained after parsing; otherwise require throws
 * IllegalArgumentException.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.network.model.AccountCancellationPreviewDto
import com.dorbevan.tastytown.data.network.model.CancellationSessionDto

/**
 * Checks five texts, so a single blank one rejects the whole preview.
 */
fun AccountCancellationPreviewDto.requireValidExplanation(): AccountCancellationPreviewDto {
    require(
        warningText.isNotBlank() &&
            descriptionText.isNotBlank() &&
            noticeText.isNotBlank() &&
            confirmationText.isNotBlank() &&
            verificationText.isNotBlank()
    )
    return this
}

/**
 * Checks four texts; there is no warning or verification text here.
 */
fun CancellationSessionDto.requireValidExplanation(): CancellationSessionDto {
    require(
        descriptionText.isNotBlank() &&
            noticeText.isNotBlank() &&
            processingNoticeText.isNotBlank() &&
            cancelConfirmationText.isNotBlank()
    )
    return this
}
