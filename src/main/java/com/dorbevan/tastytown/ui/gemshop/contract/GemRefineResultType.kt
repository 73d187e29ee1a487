/*
 * The two possible refine outcomes: SuccessUpgrade or Failure.
 */
package com.dorbevan.tastytown.ui.gemshop.contract

enum class GemRefineResultType {
    SuccessUpgrade,
    Failure,
}
