/*
 * Holds shared request values: a schedule URL ending at pdate= and a key/value pair.
 */
package com.belterix.api

object AuthValues {

    const val SCHEDULE_URL = "https://www.backend.example/tvchannel/getprograms?channel=11&pdate="
    var uniqueId = "unique_id"
    var uniqueIdValue = "YOUR_UNIQUE_ID_VALUE"
}
