/*
 * Fetches the current day's programmes each time the view is created and shows them as "time
 * title" rows in a ListView. The request runs asynchronously through Retrofit. Its callbacks
 * always hide the progress overlay, then either report an error or no programmes, or fill the
 * list. The click listener holds the same list the rows were built from, so a row's position
 * indexes the right programme. A tap turns its "HH:mm" time into today's wall-clock millis and
 * schedules a broadcast to AlarmBroadcastReceiver.
 */
package com.belterix.fragment

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.belterix.R
import com.belterix.api.ApiClient
import com.belterix.api.ApiInterface
import com.belterix.api.AuthValues
import com.belterix.fragment.schedule.AlarmBroadcastReceiver
import com.belterix.helper.Utils
import com.belterix.model.Schedule
import com.belterix.model.response.ScheduleResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Lists today's programmes; tapping one sets a reminder alarm at its time today.
 */
class ScheduleFragment : Fragment() {
    /**
     * Overlay shown while a request is in flight. Both lateinit views are set in onViewCreated
     * before fetchSchedule reads them.
     */
    private lateinit var progressBar: RelativeLayout
    private lateinit var listView: ListView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_schedule, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar = view.findViewById(R.id.progressBar)
        listView = view.findViewById(R.id.scheduleList)
        fetchSchedule()
    }

    private fun fetchSchedule() {
        progressBar.visibility = View.VISIBLE
        // Locale.ENGLISH keeps the yyyy-MM-dd digits in ASCII whatever the device locale. The date
        // is appended straight to SCHEDULE_URL.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date())
        val apiService = ApiClient.getClient().create(ApiInterface::class.java)
        apiService.requestScheduleList(AuthValues.SCHEDULE_URL + today).enqueue(object : Callback<ScheduleResponse> {
            override fun onResponse(call: Call<ScheduleResponse>, response: Response<ScheduleResponse>) {
                progressBar.visibility = View.GONE
                // The answer can arrive after the fragment is detached. Returning here skips
                // getString and the toast, which need an attached activity, but the overlay is
                // already hidden.
                val activity = activity ?: return
                val body = response.body()
                // Checks run in this order: a failed HTTP status gives error_occurred, and a null
                // body, a set error flag or an empty list gives no_programs. Only a non-empty list
                // is shown.
                if (!response.isSuccessful) {
                    Utils.showToast(getString(R.string.error_occurred), activity)
                } else if (body == null || body.error || body.programList.isEmpty()) {
                    Utils.showToast(getString(R.string.no_programs), activity)
                } else {
                    showPrograms(body.programList)
                }
            }

            override fun onFailure(call: Call<ScheduleResponse>, t: Throwable) {
                progressBar.visibility = View.GONE
                // A transport failure gets the same toast as a bad status, and only while the
                // fragment is attached.
                activity?.let { Utils.showToast(getString(R.string.error_occurred), it) }
            }
        })
    }

    private fun showPrograms(programs: List<Schedule>) {
        // Two spaces separate the parts, e.g. time "09:30" and title "Bible Study" give "09:30
        // Bible Study".
        val rows = programs.map { it.time + "  " + it.title }
        listView.adapter = ArrayAdapter(requireActivity(), android.R.layout.simple_list_item_1, rows)
        // The position is also used as the PendingIntent request code, so each row has its own
        // alarm. Tapping the same row again matches the earlier PendingIntent and replaces that
        // alarm.
        listView.setOnItemClickListener { _, _, position, _ -> setReminder(programs[position], position) }
    }

    private fun setReminder(program: Schedule, requestCode: Int) {
        // "09:30" splits into "09" and "30", which become 9 and 30.
        val (hour, minute) = program.time!!.split(":").map { it.trim().toInt() }
        // Only the time-of-day fields change, so the date stays today. A time already passed gives
        // a trigger in the past.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        // Zeroing seconds and millis makes the trigger the start of the minute, e.g. a tap at
        // 08:12:47.300 for "09:30" gives 09:30:00.000.
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val intent = Intent(activity, AlarmBroadcastReceiver::class.java)
        intent.action = "com.belterix.ACTION"
        // For example, "Bible Study at 09:30".
        intent.putExtra("data", program.title + " at " + program.time)
        // FLAG_UPDATE_CURRENT puts the new extra into an existing PendingIntent with the same
        // request code. FLAG_IMMUTABLE is the mutability flag newer Android versions require.
        val pendingIntent = PendingIntent.getBroadcast(
            activity, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val alarmManager = requireActivity().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // RTC_WAKEUP reads the trigger as wall-clock time and wakes the device for it.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
        Utils.showToast(getString(R.string.reminder_set), requireActivity())
    }
}
