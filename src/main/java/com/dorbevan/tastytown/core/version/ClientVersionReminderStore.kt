/*
 * Remembers which client-version reminders have been shown, so each target is prompted at most
 * once and automatic prompts are spaced by a cooldown. All state lives as one JSON-encoded
 * ClientVersionReminderRecord under a single settings key. canAutoPrompt and markShown each read
 * it afresh, and markShown rewrites the whole record. targetKey builds the target strings that
 * callers pass in.
 */
package com.dorbevan.tastytown.core.version

import com.dorbevan.tastytown.platform
import com.dorbevan.tastytown.core.app.AppChannel
import com.dorbevan.tastytown.data.model.ClientVersionNotice
import com.dorbevan.tastytown.data.network.EndpointPaths
import com.russhwolf.settings.Settings
import kotlinx.serialization.json.Json

internal class ClientVersionReminderStore(
    private val settings: Settings
) {
    fun canAutoPrompt(target: String, now: Long): Boolean {
        val record = read()
        if (target in record.shownTargets) return false
        val lastAutoShownAt = record.lastAutoShownAt ?: return true
        // If now is earlier than the stored time, prompting stays blocked. With a 3-day cooldown,
        // a prompt at t allows the next one from t + 259,200,000 ms.
        return now >= lastAutoShownAt && now - lastAutoShownAt >= ReminderCooldownMillis
    }

    fun markShown(target: String, now: Long, automatic: Boolean) {
        val current = read()
        val next = ClientVersionReminderRecord(
            shownTargets = current.shownTargets + target,
            lastAutoShownAt = if (automatic) now else current.lastAutoShownAt
        )
        settings.putString(
            Key,
            Json.encodeToString(ClientVersionReminderRecord.serializer(), next)
        )
    }

    private fun read(): ClientVersionReminderRecord {
        val encoded = settings.getStringOrNull(Key) ?: return ClientVersionReminderRecord()
        // A stored value that cannot be decoded makes this throw.
        return Json.decodeFromString(encoded)
    }

    companion object {
        // Identifies a reminder by server endpoint, platform, environment, channel and target build.
        fun targetKey(notice: ClientVersionNotice): String =
            listOf(
                EndpointPaths.baseProtocol.name,
                EndpointPaths.host("service.example"),
                EndpointPaths.BASE_PORT?.toString().orEmpty(),
                platform.netHeader,
                "prod",
                AppChannel.current.code,
                notice.targetBuild.toString()
            ).joinToString("|")

        private const val Key = "client_version_reminders_v1"
        /**
         * Three days in milliseconds: 259,200,000.
         */
        private const val ReminderCooldownMillis = 3L * 24L * 60L * 60L * 1000L
    }
}
