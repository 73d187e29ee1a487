/*
 * Turns a client version notice from the server into a domain notice, or returns null when the
 * notice does not fit this client or lacks a field it needs. Only two codes are accepted: an
 * update offer, which is dropped on the web platform, and an unavailable-version block, and each
 * has its own required fields.
 */
package com.dorbevan.tastytown.data.network.mapper

import com.dorbevan.tastytown.data.model.ClientVersionNotice
import com.dorbevan.tastytown.data.network.model.common.ClientVersionNoticeDto
import com.dorbevan.tastytown.getPlatform

internal fun ClientVersionNoticeDto.toClientVersionNotice(
    platform: String = getPlatform().netHeader
): ClientVersionNotice? {
    val isUpdate = code == "CLIENT_UPDATE_AVAILABLE"
    if (isUpdate && platform == "web") return null
    if (!isUpdate && code != "CLIENT_VERSION_UNAVAILABLE") return null
    val build = currentBuild ?: return null
    val version = currentVersion ?: return null
    // Update offers discard any title; only the unavailable notice needs a non-blank one.
    val title = if (isUpdate) null else title
    val message = message ?: return null
    val method = updateMethod ?: return null
    val minimumBuild = minSupportedBuild
    // The notice must describe this client build (4 / "1.0.0")
    if (build != 4L ||
        version != "1.0.0" ||
        (!isUpdate && title.isNullOrBlank()) ||
        message.isBlank() ||
        method.isBlank()
    ) return null
    if (!isUpdate) {
        // An unavailable notice also needs a known reason and a minimum build of at least 1.
        if (reason !in setOf("BUILD_DISABLED", "BELOW_MINIMUM") || minimumBuild == null || minimumBuild < 1) return null
    }
    // Method NONE cannot be an update offer and must carry no target, URL or qqGroup.
    if (method == "NONE" &&
        (isUpdate || targetVersion != null || targetBuild != null || updateUrl != null || qqGroup != null)
    ) return null
    if (isUpdate) {
        // An update must point past build 4: targetBuild 5 passes, while 4 is rejected.
        if (autoPromptEnabled == null || targetBuild == null || targetBuild <= 4 || targetVersion.isNullOrBlank()) return null
    }
    return ClientVersionNotice(
        code = code,
        reason = reason,
        autoPromptEnabled = isUpdate && autoPromptEnabled == true,
        currentVersion = version,
        currentBuild = build,
        minSupportedBuild = minimumBuild,
        title = title,
        message = message,
        targetVersion = targetVersion,
        targetBuild = targetBuild,
        updateMethod = method,
        updateUrl = updateUrl,
        qqGroup = qqGroup?.toContract()
    )
}
