package com.dorbevan.tastytown.ui.home.dialogs

// Default lambda that yields null for every item.
val GiftRedeemItemsBlock2DefaultKey: (Any?) -> Any? = { null }
