/*
 * Four phases of a darts game; the darts screen picks its lower section by them.
 */
package com.dorbevan.tastytown.ui.bar.contract

enum class DartsPhase {
    Throwing,
    Finished,
    TicketNotEnough,
    Choosing,
}
