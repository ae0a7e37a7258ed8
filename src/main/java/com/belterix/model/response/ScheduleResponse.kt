/*
 * Gson-mapped reply carrying an error flag and the "programs" array as Schedule items.
 */
package com.belterix.model.response

import com.google.gson.annotations.SerializedName
import com.belterix.model.Schedule

data class ScheduleResponse(
    var error: Boolean,
    @SerializedName("programs")
    var programList: List<Schedule>
)
