package com.dorbevan.tastytown.ui.friend

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import com.dorbevan.tastytown.ui.friend.actions.FriendActions
import com.dorbevan.tastytown.ui.friend.contract.FriendRequestNotificationUi

/**
 * Renders the friend request at the given index. It builds five remembered callbacks and passes
 * them to FriendRequestCard.
 */
private class FriendRequestItemContent(
    private val items: List<FriendRequestNotificationUi>,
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
            composer.startReplaceGroup(1152315291)

            // Each callback is remembered and only rebuilt when the actions or the item change.
            val acceptInvalid = composer.changedInstance(actions) or composer.changed(item)
            // Remembered slots are read in call order, so these five blocks must keep their order
            // and always run. Composer.Empty marks the first composition.
            var acceptCached = composer.rememberedValue()
            if (acceptInvalid || acceptCached === Composer.Empty) {
                acceptCached = {
                    actions.onAcceptRequest(
                        item,
                        FriendRequestSectionSource.ALL_NOTIFICATION,
                    )
                }
                composer.updateRememberedValue(acceptCached)
            }
            val onAccept = acceptCached as () -> Unit

            val requestActionsInvalid = composer.changedInstance(actions) or composer.changed(item)
            var requestActionsCached = composer.rememberedValue()
            if (requestActionsInvalid || requestActionsCached === Composer.Empty) {
                requestActionsCached = { source: ActivationCardSource ->
                    actions.onFriendRequestPhase2RequestActions(
                        item.requestId,
                        source,
                        FriendRequestSectionSource.ALL_NOTIFICATION,
                    )
                }
                composer.updateRememberedValue(requestActionsCached)
            }
            val onRequestActions = requestActionsCached as (ActivationCardSource) -> Unit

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
            val onRequestPhase3 = phase3Cached as () -> Unit

            val deleteInvalid = composer.changedInstance(actions) or composer.changed(item)
            var deleteCached = composer.rememberedValue()
            // Deletion is keyed by requestId, not by the whole item.
            if (deleteInvalid || deleteCached === Composer.Empty) {
                deleteCached = {
                    actions.onConfirmRequestDelete(
                        item.requestId,
                        FriendRequestSectionSource.ALL_NOTIFICATION,
                    )
                }
                composer.updateRememberedValue(deleteCached)
            }
            val onConfirmRequestDelete = deleteCached as () -> Unit

            val cancelInvalid = composer.changedInstance(actions) or composer.changed(item)
            var cancelCached = composer.rememberedValue()
            if (cancelInvalid || cancelCached === Composer.Empty) {
                // This callback passes only the item, with no section source.
                cancelCached = { actions.onRequestPhase1Card(item) }
                composer.updateRememberedValue(cancelCached)
            }
            val onCancel = cancelCached as () -> Unit

            // itemChanged is at most 0xe, so shifting it right by 3 and masking with 0xe always
            // gives 0.
            FriendRequestCard(
                item,
                onAccept,
                onRequestActions,
                onRequestPhase3,
                onConfirmRequestDelete,
                onCancel,
                composer,
                (itemChanged shr 3) and 0xe,
            )
            composer.endReplaceGroup()
        } else {
            composer.skipToGroupEnd()
        }
    }
}
