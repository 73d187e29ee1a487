package com.dorbevan.tastytown.ui.home.dialogs

// Default lambda that yields null for every item.
val GiftRedeemItemsBlock1DefaultKey: (Any?) -> Any? = { null }
