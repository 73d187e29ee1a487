package com.dorbevan.tastytown.ui.home.dialogs

import kotlin.jvm.functions.Function1

// Default lambda that yields null for every item.
val GiftRedeemItemsBlock3DefaultKey: Function1<Any, Any?> = { null }
