package com.dorbevan.tastytown.ui.settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Saves the image at url in the held scope on every call.
 */
private class SupportQrSaveHandlerFirst(private val scope: CoroutineScope) : (String) -> Unit {
    override fun invoke(url: String) { scope.launch { saveQrImageAndNotify(url) } }
}
