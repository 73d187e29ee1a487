/*
 * Immutable state for the settings screen. Every field has a default, so an empty
 * `SettingsUiState()` is a complete state. Nullable dialog fields start as null. The flags start
 * false, except `showDonationInfo`, which starts true. Strings start empty or blank, and nested
 * sections use their own defaults.
 */
package com.dorbevan.tastytown.ui.settings.state

import com.dorbevan.tastytown.ui.home.contract.QqGroupJoinConfig
import com.dorbevan.tastytown.ui.settings.contract.SettingsFeedbackItemUi
import com.dorbevan.tastytown.ui.settings.contract.SettingsSupportTownUi

/**
 * `hasTownUpdate` compares `latestUpdateEntryId` with `lastReadUpdateEntryId`, so a blank latest
 * id never counts as an update. `donationVisibilityExplanation` holds a fixed default text about
 * hiding the sponsor medal.
 */
data class SettingsUiState(
    val changeEmailDialog: SettingsChangeEmailDialogUiState? = null,
    val blacklistDialog: SettingsBlacklistDialogUiState? = null,
    val resetPasswordDialog: SettingsResetPasswordDialogUiState? = null,
    val feedbackUnreadCount: Int = 0,
    val feedbackHistory: List<SettingsFeedbackItemUi> = emptyList(),
    val feedbackDialog: SettingsFeedbackDialogUiState? = null,
    val registerTime: String = "",
    val showDonationEntry: Boolean = false,
    val showDonationInfo: Boolean = true,
    val donationVisibilityExplanation: String =
        "关闭后，小镇赞助者定制勋章仅自己可见。\n\n若它是对外展示的首枚勋章，将顺延展示下一枚；没有其他勋章则不展示。\n\n头像、头像框及相关加成权益不受影响。",
    val supportTown: SettingsSupportTownUi = SettingsSupportTownUi(),
    val supportTownPage: SupportTownUiState = SupportTownUiState(),
    val qqGroupConfig: QqGroupJoinConfig = QqGroupJoinConfig(),
    val qqGroupDialog: QqGroupDialogUiState = QqGroupDialogUiState(),
    val qqGroupQrPreview: QqGroupQrPreviewUiState = QqGroupQrPreviewUiState(),
    val latestUpdateEntryId: String = "",
    val lastReadUpdateEntryId: String? = null,
    val userAgreementUrl: String = "",
    val privacyPolicyUrl: String = "",
    val logoutSubmitting: Boolean = false,
    val cacheClearing: Boolean = false,
    val dialog: SettingsDialogUiState? = null,
)
