/*
 * Returns a stable device id, reusing the stored value only if it matches ttd-v1- plus 32
 * lowercase hex digits. Otherwise it generates and stores a new one, reporting read or write
 * errors instead of throwing them.
 */
package com.dorbevan.tastytown.core.network.device

import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.security.RandomUtils
import com.russhwolf.settings.Settings
import java.util.concurrent.CancellationException
import kotlin.text.Regex

/** 客户端设备 ID 提供者，负责生成并持久化设备标识。 */
object ClientDeviceId {

    private val idPattern = Regex("""^ttd-v1-[0-9a-f]{32}$""")

    private val settings: Settings by lazy { Settings() }

    @JvmStatic
    fun current(): String {
        val key = "client_device_id-prod-66a71db466bba7a1c51dea20"
        val cached = try {
            settings.getString(key, "")
        } catch (e: CancellationException) {
            throw e
        } catch (error: Throwable) {
            ClientDiagnostics.report("ClientDeviceId.read", error)
            null
        }
        // A blank or malformed value, or null after a failed read, leads to a new id.
        if (!cached.isNullOrBlank() && cached.matches(idPattern)) return cached

        val generated = "ttd-v1-" + RandomUtils.random(16)

        try {
            settings.putString(key, generated)
        } catch (e: CancellationException) {
            throw e
        } catch (error: Throwable) {
            ClientDiagnostics.report("ClientDeviceId.write", error)
        }
        // If the write failed, the id is still returned, so a later call may produce a different
        // one.
        return generated
    }
}
