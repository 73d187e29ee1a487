/*
 * Tracks a discarded guest identity in a process flag and in Settings, and checks each write by
 * reading it back.
 */
package com.dorbevan.tastytown.core.auth

import com.russhwolf.settings.Settings

object DiscardedGuestIdentityStore {
    private const val KEY = "account_cancellation_discarded_guest-prod-66a71db466bba7a1c51dea20"
    private val settings: Settings by lazy { Settings() }
    private var discardedInProcess = false

    /**
     * Either source alone is enough to report discarded.
     */
    fun isDiscarded(): Boolean = discardedInProcess || settings.getBoolean(KEY, false)

    fun mark() {
        discardedInProcess = true
        settings.putBoolean(KEY, true)
        // A failed readback throws IllegalStateException, and the in-process flag stays set.
        check(settings.getBoolean(KEY, false)) { "无法记录试玩身份清理状态" }
    }

    /** 清除已废弃标记（持久化与进程内），之后不再判定为已废弃。 */
    fun clearForNewIdentity() {
        settings.remove(KEY)
        check(!settings.getBoolean(KEY, false)) { "无法更新试玩身份状态" }
        discardedInProcess = false
    }
}
