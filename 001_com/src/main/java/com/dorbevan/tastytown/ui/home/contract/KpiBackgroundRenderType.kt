package com.dorbevan.tastytown.ui.home.contract

enum class KpiBackgroundRenderType { None, Color, Image, Unknown }

enum class KpiBackgroundColorType { Solid, Gradient, Unknown }

enum class KpiGradientDirection { TopToBottom, LeftToRight, TopLeftToBottomRight, Unknown }
