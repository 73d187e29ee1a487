package com.dorbevan.tastytown.ui.friend
