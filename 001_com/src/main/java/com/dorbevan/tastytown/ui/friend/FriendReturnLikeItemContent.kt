package com.dorbevan.tastytown.ui.friend

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.contract.FriendInteractionNotificationUi

/**
 * Renders the return-like notification at the given index. It builds four remembered callbacks and
 * passes them to FriendReturnLikeCard.
 */
private class FriendReturnLikeItemContent(
    private val items: List<FriendInteractionNotificationUi>,
    private val actions: FriendActions,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var changedValue = changed
        // Bits 0x6 describe scope. When the caller left them 0, the composer is asked: 4 marks it
        // changed, 2 unchanged.
        if (changedValue and 0x6 == 0) {
            changedValue = changedValue or if (composer.changed(scope)) 4 else 2
        }
        // Bits 0x30 do the same for index: 0x20 marks it changed, 0x10 unchanged.
        if (changedValue and 0x30 == 0) {
            changedValue = changedValue or if (composer.changed(index)) 0x20 else 0x10
        }
        // The body is skipped only when the masked bits equal 0x92, with scope and index both
        // marked unchanged. The low bit is passed through.
        if (composer.shouldExecute(changedValue and 0x93 != 0x92, changedValue and 1)) {
            // index must lie within items, or List.get throws.
            val item = items[index]
            val itemChanged = changedValue and 0xe
            composer.startReplaceGroup(-1876067507)

            // Each callback is remembered and only rebuilt when the actions or the item change.
            val phase2Invalid = composer.changedInstance(actions) or composer.changed(item)
            // Remembered slots are read in call order, so these four blocks must keep their order
            // and always run. Composer.Empty marks the first composition.
            var phase2Cached = composer.rememberedValue()
            if (phase2Invalid || phase2Cached === Composer.Empty) {
                // The source is fixed to CTA here. The request-actions callback below takes its
                // source from the caller instead.
                phase2Cached = {
                    actions.onRequestPhase2Card(
                        item,
                        ReturnLikeActionSource.CTA,
                        FriendRequestSectionSource.ALL_NOTIFICATION,
                    )
                }
                composer.updateRememberedValue(phase2Cached)
            }
            val onRequestPhase2Card = phase2Cached as () -> Unit

            val requestActionsInvalid = composer.changedInstance(actions) or composer.changed(item)
            var requestActionsCached = composer.rememberedValue()
            if (requestActionsInvalid || requestActionsCached === Composer.Empty) {
                requestActionsCached = { source: ReturnLikeActionSource ->
                    actions.onFriendReturnLikePhase2RequestActions(
                        item.id,
                        source,
                        FriendRequestSectionSource.ALL_NOTIFICATION,
                    )
                }
                composer.updateRememberedValue(requestActionsCached)
            }
            val onRequestActions = requestActionsCached as (ReturnLikeActionSource) -> Unit

            val phase3Invalid = composer.changedInstance(actions) or composer.changed(item)
            var phase3Cached = composer.rememberedValue()
            if (phase3Invalid || phase3Cached === Composer.Empty) {
                phase3Cached = {
                    actions.onRequestPhase3Card(
                        item,
                        FriendRequestSectionSource.ALL_NOTIFICATION,
                    )
                }
                composer.updateRememberedValue(phase3Cached)
            }
            val onRequestPhase3Card = phase3Cached as () -> Unit

            val deleteInvalid = composer.changedInstance(actions) or composer.changed(item)
            var deleteCached = composer.rememberedValue()
            if (deleteInvalid || deleteCached === Composer.Empty) {
                deleteCached = {
                    actions.onConfirmRequestDelete(
                        item.id,
                        FriendRequestSectionSource.ALL_NOTIFICATION,
                    )
                }
                composer.updateRememberedValue(deleteCached)
            }
            val onConfirmRequestDelete = deleteCached as () -> Unit

            // itemChanged is at most 0xe, so shifting it right by 3 gives at most 1, and masking
            // with 0xe clears that bit. The last argument is therefore always 0.
            FriendReturnLikeCard(
                item,
                onRequestPhase2Card,
                onRequestActions,
                onRequestPhase3Card,
                onConfirmRequestDelete,
                composer,
                (itemChanged shr 3) and 0xe,
            )
            composer.endReplaceGroup()
        } else {
            // Keeps the previously emitted content for this item.
            composer.skipToGroupEnd()
        }
    }
}
