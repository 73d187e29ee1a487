package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.association.contract.GiftRedeemItemRenderMode

// Unknown names fall back to SmallIcon.
private fun String.toGiftRedeemRenderMode(): GiftRedeemItemRenderMode =
    GiftRedeemItemRenderMode.entries.firstOrNull { it.name == this } ?: GiftRedeemItemRenderMode.SmallIcon
