/*
 * Turns a Boolean completion result into a call on SettingsActions, paired with the generation
 * captured when the callback was created.
 */
package com.dorbevan.tastytown.ui.settings.actions

/** 加入官方 QQ 群的完成回调，连同发起时的 [generation] 把结果交给 [SettingsActions]。 */
internal class JoinOfficialQqGroupCallback(
    private val generation: Int,
    private val settingsActions: SettingsActions,
) : (Boolean) -> Unit {
    override fun invoke(ok: Boolean) {
        settingsActions.onJoinOfficialQqGroupFinish(generation, ok)
    }
}
