package com.dorbevan.tastytown.ui.settings

import kotlinx.coroutines.CoroutineScope

/**
 * Passes both the held scope and the url to onSaveQrImage on every call.
 */
private class SupportQrSaveHandlerFirst(private val scope: CoroutineScope) : (String) -> Unit {
    override fun invoke(url: String) { onSaveQrImage(scope, url) }
}
