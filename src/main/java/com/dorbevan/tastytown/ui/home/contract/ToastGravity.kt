package com.dorbevan.tastytown.ui.home.contract

/** Where a toast shows: top or bottom edge (the Inset forms sit further in), or centre. */
enum class ToastGravity { Top, TopInset, Center, Bottom, BottomInset }
