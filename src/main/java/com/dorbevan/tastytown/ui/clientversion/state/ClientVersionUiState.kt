/*
 * Holds one immutable snapshot of client-version screen state, with every field defaulted so an
 * empty constructor call gives a starting state; the verdict stays private and callers see only
 * the derived blocked flag.
 */
package com.dorbevan.tastytown.ui.clientversion.state

import com.dorbevan.tastytown.data.model.ClientVersionNotice

/**
 * With the defaults, a new instance is Unjudged and so not blocked, has zero active requests, and
 * both timestamps are 0L.
 */
data class ClientVersionUiState(
    private val verdict: ClientVersionVerdict = ClientVersionVerdict.Unjudged,
    val notice: ClientVersionNotice? = null,
    val pendingAutoTarget: String? = null,
    val openingAction: Boolean = false,
    val actionMessage: String? = null,
    val actionFailed: Boolean = false,
    val showUpdateUrl: Boolean = false,
    val qqGroupQrPreviewVisible: Boolean = false,
    val qqGroupQrLoadingFailed: Boolean = false,
    val checkingVersion: Boolean = false,
    val versionCheckError: String? = null,
    val activeRequests: Int = 0,
    val lastResponseAt: Long = 0L,
    val feedbackUntil: Long = 0L,
    val reminderStorageHealthy: Boolean = true,
) {
    /** 是否阻断应用 (版本判定为 Blocked). */
    val blocked: Boolean
        get() = verdict == ClientVersionVerdict.Blocked
}
