package com.dorbevan.tastytown.ui.settings

import kotlinx.coroutines.CoroutineScope

/**
 * Makes the same onSaveQrImage call as SupportQrSaveHandlerFirst, using its own scope.
 */
private class SupportQrSaveHandlerSecond(private val scope: CoroutineScope) : (String) -> Unit {
    override fun invoke(url: String) { onSaveQrImage(scope, url) }
}
