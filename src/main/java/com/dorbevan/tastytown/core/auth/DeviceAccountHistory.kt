/*
 * Remembers across launches whether a registered account was ever used on this device, keeping the
 * flag in memory and in Settings storage. Reads and writes that fail are reported and swallowed.
 */
package com.dorbevan.tastytown.core.auth

import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.russhwolf.settings.Settings
import java.util.concurrent.CancellationException

/** 本机账号历史：是否曾使用过已注册账号。 */
object DeviceAccountHistory {
    private const val SPLIT_KEY = "tastytown_has_used_registered_account-prod-66a71db466bba7a1c51dea20"

    private val settings: Settings by lazy { Settings() }

    var hasUsedRegisteredAccount: Boolean = false
        private set

    init {
        // A failed read yields null, so the flag starts false.
        hasUsedRegisteredAccount = safeCall("DeviceAccountHistory.read") {
            settings.getBoolean(SPLIT_KEY, false)
        } ?: false
    }

    fun markRegisteredAccountUsed() {
        // Once true, the flag is never reset, so repeat calls skip storage.
        if (hasUsedRegisteredAccount) return
        // The flag is set before writing, so it stays true in this process even if the write
        // fails.
        hasUsedRegisteredAccount = true
        safeCall("DeviceAccountHistory.write") {
            settings.putBoolean(SPLIT_KEY, true)
        }
    }

    /** 执行存储操作；失败时上报诊断并返回 null，取消异常照常抛出。 */
    private inline fun <T> safeCall(context: String, block: () -> T): T? =
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (error: Throwable) {
            ClientDiagnostics.report(context, error)
            null
        }
}
