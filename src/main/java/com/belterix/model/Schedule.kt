package com.belterix.model

/**
 * One programme of the day; time is "HH:mm".
 */
class Schedule {
    var title: String? = null
    var time: String? = null
}
