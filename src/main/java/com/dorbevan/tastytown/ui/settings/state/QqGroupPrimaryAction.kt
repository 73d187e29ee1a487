package com.dorbevan.tastytown.ui.settings.state

/** How joining the official QQ group opens: the app scheme first (web link as fallback), or only the web link. */
enum class QqGroupPrimaryAction { SchemePreferred, OpenWebOnly }
