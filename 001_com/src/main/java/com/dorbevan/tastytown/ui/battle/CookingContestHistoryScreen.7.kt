package com.dorbevan.tastytown.ui.battle
