package com.dorbevan.tastytown.ui.home.contract

enum class RestaurantActivityContentSegmentKind { Plain, Accent, Gain, PlayerName, ResultWin, ResultLoss, ResultDraw }
