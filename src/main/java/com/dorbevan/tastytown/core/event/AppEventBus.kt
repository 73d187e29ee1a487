/*
 * Carries app-wide UI, navigation and session events through one process-wide object with two
 * outlets. Auth events go to an unbounded channel, so each one reaches a single collector. All
 * other events go to a shared flow that many collectors can watch at once. Before routing, every
 * emit sends toast and snack timing to ClientVersionRuntime.feedback. UI code collects events or
 * authEvents, and any caller can push events with emit, emitSuspend or the toast helpers.
 */
package com.dorbevan.tastytown.core.event

import com.dorbevan.tastytown.core.network.EmailRequirementRequestContext
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.ui.home.contract.ToastGravity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.receiveAsFlow

object AppEventBus {
    /**
     * SupervisorJob keeps one failed launched emit from cancelling the other coroutines in this
     * scope.
     */
    private val busScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    // Les effets visuels restent volontairement lossy: au-dela du buffer, les plus anciens sont perdus.
    private val _events = MutableSharedFlow<Event>(
        replay = 0,
        extraBufferCapacity = 8,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * With replay at 0, a collector that subscribes late does not get events sent before it
     * started.
     */
    val events = _events.asSharedFlow()
    /**
     * The channel has no capacity limit, so trySend fails only if the channel is closed, and
     * getOrThrow then rethrows that failure.
     */
    private val authEventsChannel = Channel<AuthEvent>(Channel.UNLIMITED)
    val authEvents: Flow<AuthEvent> = authEventsChannel.receiveAsFlow()

    /**
     * Les evenements de session passent par un canal illimite: ils sont acceptes immediatement,
     * sans perte et sans lancer de coroutine.
     */
    fun emit(event: Event) {
        notifyVersionFeedback(event)
        if (event is AuthEvent) {
            authEventsChannel.trySend(event).getOrThrow()
            return
        }
        // When nobody is subscribed, the event is dropped, since nothing is replayed.
        if (_events.tryEmit(event)) return
        busScope.launch { _events.emit(event) }
    }

    /**
     * Variante suspend pour les effets non critiques; les evenements d'authentification
     * sont delegues a [emit].
     */
    suspend fun emitSuspend(event: Event) {
        // Auth events go straight to emit before feedback is sent, so feedback fires only once for
        // them.
        if (event is AuthEvent) {
            emit(event)
            return
        }
        notifyVersionFeedback(event)
        _events.emit(event)
    }

    private fun notifyVersionFeedback(event: Event) {
        // A toast's duration is clamped to 1200–6000 ms, then 180 ms is added: 500 gives 1380,
        // 2200 gives 2380, and 10000 gives 6180.
        when (event) {
            is Event.ShowToast -> ClientVersionRuntime.feedback(
                event.durationMs.coerceIn(1_200L, 6_000L) + 180L
            )
            is Event.ShowSnack -> ClientVersionRuntime.feedback(2_380L)
            else -> Unit
        }
    }

    /**
     * Builds a bottom ShowToast with the default 2200 ms rather than the ShowSnack object, so its
     * feedback is 2380.
     */
    fun showSnack(message: String) = emit(Event.ShowToast(message, ToastGravity.Bottom))

    fun toast(
        text: String?,
        message: String,
        gravity: ToastGravity = ToastGravity.Bottom,
        iconKey: String? = null,
        bgColorArgb: Long? = null,
        action: Pair<String, () -> Unit>? = null,
        durationMs: Long = 2200
    ) {
        // A non-null text replaces message, and the action pair is split into its label and its
        // callback.
        emit(Event.ShowToast(
            message = text ?: message,
            gravity = gravity,
            bgColorArgb = bgColorArgb,
            iconKey = iconKey,
            actionLabel = action?.first,
            onAction = action?.second,
            durationMs = durationMs
        ))
    }

    /**
     * SessionReplaced and NavigateToLogin are the only subtypes, so only these two take the
     * channel route in emit.
     */
    sealed interface AuthEvent : Event

    sealed interface Event {
        data class EmailRequirement(
            val code: String,
            val message: String,
            val context: EmailRequirementRequestContext
        ) : Event

        data object ReturnToHome : Event
        data class SessionReplaced(val revision: Long) : AuthEvent
        data class NavigateToLogin(val message: String = "") : AuthEvent
        data class NavigateToOnboarding(val message: String = "") : Event
        data class NavigateToHome(
            val message: String = "",
            val keepLoginVisibleWhileLoading: Boolean = false
        ) : Event
        data class ShowToast(
            val message: String,
            val gravity: ToastGravity = ToastGravity.Bottom,
            val bgColorArgb: Long? = null,
            val iconKey: String? = null,
            val actionLabel: String? = null,
            val onAction: (() -> Unit)? = null,
            val durationMs: Long = 2200
        ) : Event
        data object ReloadCurrentPage : Event
        data class ToolbarWeatherUpdated(
            val weatherIconUrl: String,
            val weatherCode: String,
            val tone: String
        ) : Event
        data object ShowSnack : Event
    }
}
