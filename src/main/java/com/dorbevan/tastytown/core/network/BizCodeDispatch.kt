/*
 * Reacts to a response envelope's meta and code in fixed order: record the weather version,
 * announce a toolbar weather change, toast a weather tip, raise an email prompt, then throw for
 * the weather-change code. Because the throw comes last, the events before it are still emitted
 * for that envelope.
 */
package com.dorbevan.tastytown.core.network

import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.data.network.model.common.Envelope
import com.dorbevan.tastytown.ui.home.contract.ToastGravity
import kotlin.time.Clock
import kotlinx.atomicfu.atomic
import kotlinx.atomicfu.locks.SynchronizedObject
import kotlinx.atomicfu.locks.synchronized

/**
 * Handles payload-level effects carried by a response envelope: weather updates, weather tips,
 * email requirement prompts and weather-change errors.
 */
object BizCodeDispatch {
    /**
     * Last tip shown and its time, read and written together under weatherToastLock so the
     * check-and-set stays atomic across concurrent responses.
     */
    private val latestWeatherToastMessage = atomic<String?>(null)
    private val latestWeatherToastShownAt = atomic(0L)
    private val weatherToastLock = SynchronizedObject()

    suspend fun dispatch(envelope: Envelope<*>, emailContext: EmailRequirementRequestContext?) {
        // Read before overwriting so an envelope repeating the stored version does not re-emit the
        // toolbar event.
        val previousWeatherVersion = WeatherVersionContext.latestWeatherVersion
        envelope.meta?.weatherVersion?.takeIf(String::isNotBlank)?.let { version ->
            WeatherVersionContext.latestWeatherVersion = version
        }
        val weatherMeta = envelope.meta?.weather
        val weatherIconUrl = weatherMeta?.weatherIconUrl
        // Requires a non-blank version differing from the previous one plus an icon URL: previous
        // "v1" with envelope "v2" emits, a second "v2" does not.
        if (!envelope.meta?.weatherVersion.isNullOrBlank() && envelope.meta?.weatherVersion != previousWeatherVersion && weatherIconUrl != null) {
            AppEventBus.emit(
                AppEventBus.Event.ToolbarWeatherUpdated(
                    weatherIconUrl = weatherIconUrl,
                    weatherCode = weatherMeta?.weatherCode.orEmpty(),
                    tone = weatherMeta?.tone ?: "Neutral",
                ),
            )
        }
        val weatherTipMessage = envelope.meta?.weatherTip?.message
        // Taken once before the lock; the same tip arriving 7,999 ms after the last shown one is
        // dropped, at 8,000 ms it is shown.
        val now = Clock.System.now().toEpochMilliseconds()
        if (!weatherTipMessage.isNullOrBlank()) {
            val shouldEmit = synchronized(weatherToastLock) {
                val previousMessage = latestWeatherToastMessage.value
                val previousShownAt = latestWeatherToastShownAt.value
                // 同一条提示 8 秒内不重复弹出
                if (weatherTipMessage == previousMessage && now - previousShownAt < 8_000) {
                    false
                } else {
                    latestWeatherToastMessage.value = weatherTipMessage
                    latestWeatherToastShownAt.value = now
                    true
                }
            }

            if (shouldEmit) {
                AppEventBus.toast(null, weatherTipMessage, ToastGravity.Top)
            }
        }
        if (!envelope.success && EmailRequirementContext.needsPrompt(envelope.code) && emailContext != null) {
            // Skips the prompt when the session or page changed after the request captured its
            // context.
            if (EmailRequirementContext.isCurrent(emailContext)) {
                AppEventBus.emit(
                    AppEventBus.Event.EmailRequirement(
                        code = envelope.code,
                        message = envelope.toast?.takeIf(String::isNotBlank) ?: envelope.message.orEmpty(),
                        context = emailContext,
                    ),
                )
            }
        }
        if (envelope.code == "200004") {
            throw ApiException.WeatherChanged(msg = envelope.toast ?: envelope.message)
        }
    }
}
