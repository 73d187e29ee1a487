package com.dorbevan.tastytown.ui.home.contract

enum class HomeGrowthNoticeType { LevelProgress, TodayGold, StarProgress, TodayExp, Unknown }

enum class HomeGrowthNoticeActionType { None, OpenStarApply, OpenEarningsRecord, OpenLevelDetail }
