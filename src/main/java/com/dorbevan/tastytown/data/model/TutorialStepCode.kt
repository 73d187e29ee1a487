package com.dorbevan.tastytown.data.model

import kotlinx.serialization.Serializable

/** Tutorial steps in the order the coach numbers them. */
@Serializable
enum class TutorialStepCode {
    TAKE_OVER_RESTAURANT,
    LEARN_TOMATO_EGG,
    HIRE_SELF,
    SUBMIT_MARKET_WORK,
    ADD_OIL,
    OPEN_RESTAURANT,
    COMPLETED,
}
