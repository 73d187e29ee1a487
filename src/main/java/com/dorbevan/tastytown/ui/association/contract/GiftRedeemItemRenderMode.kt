/*
 * Five modes for rendering a gift-redeem item; callers choose one.
 */
package com.dorbevan.tastytown.ui.association.contract

enum class GiftRedeemItemRenderMode {
    SmallIcon,
    REDEEMED_INSTANT,
    REDEEMED_QR,
    SCHEDULED,
    LEGACY,
}
