package com.dorbevan.tastytown.ui.active.state
