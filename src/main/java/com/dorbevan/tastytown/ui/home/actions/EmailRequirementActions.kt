/*
 * Shows, confirms and dismisses the home email-requirement dialog and remembers which page actions
 * raised it. show opens it only when the code needs a prompt, the context is current and no other
 * email dialog is open. confirm then acts on the code only if that same page is still current.
 */
package com.dorbevan.tastytown.ui.home.actions

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.navigation.Screen
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.state.EmailRequirementDialogUiState

class EmailRequirementActions(private val vm: HomeViewModel) : FeatureActions {
    /**
     * The page actions that opened the dialog, compared by identity and cleared on every dismiss.
     */
    private var owner: FeatureActions? = null

    suspend fun show(event: AppEventBus.Event.EmailRequirement) {
        if (!EmailRequirementContext.needsPrompt(event.code)) return
        if (!EmailRequirementContext.isCurrent(event.context)) return
        val source = vm.currentPageActions ?: return
        val dialogs = vm.homeUiState.value.dialogs
        // Only one email-related dialog at a time: an open one, or verification being opened,
        // makes this event a no-op.
        if (dialogs.emailRequirementDialog != null ||
            dialogs.emailVerificationDialog != null ||
            dialogs.guestBindEmailDialog != null ||
            vm.settingsActions.isOpeningEmailVerification
        ) {
            return
        }
        owner = source
        vm.updateDialogs {
            it.copy(
                emailRequirementDialog = EmailRequirementDialogUiState(
                    code = event.code,
                    message = event.message,
                ),
            )
        }
    }

    fun confirm() {
        val dialog = vm.homeUiState.value.dialogs.emailRequirementDialog ?: return
        // Read before dismiss, which clears owner.
        val source = owner
        dismiss()
        // If another page became current after show, the dialog just closes without acting.
        if (source == null || vm.currentPageActions !== source) return
        // Any other code only closes the dialog.
        when (dialog.code) {
            "500151" -> vm.settingsActions.openEmailVerificationFromBusiness(source)
            "500150" -> if (vm.homeUiState.value.globalUiState.isGuest) {
                vm.guestBindEmailActions.openGuestBindEmailDialog()
            } else {
                AppEventBus.showSnack("账号尚未绑定邮箱，请通过设置中的意见反馈联系小镇管理员处理")
            }
        }
    }

    fun dismiss() {
        owner = null
        vm.updateDialogs { it.copy(emailRequirementDialog = null) }
    }

    /**
     * Closes this dialog only if that page opened it, but always asks settings to close its email
     * verification for the page.
     */
    fun closeFor(source: FeatureActions) {
        if (owner === source) dismiss()
        vm.settingsActions.closeEmailVerificationFor(source)
    }

    override fun onSessionCleared() = dismiss()

    override fun navigateTo(screen: Screen) {
        vm.navigateTo(screen)
    }
}
