/*
 * Validates a prayer request form of name, email and message, then hands it to an external mail
 * app through a chooser. The submit click checks the fields in turn, stops at the first failure
 * and sets an error on that field. Only when all checks pass does prepareToSendMail build the
 * intent, and the form is cleared after the launch succeeds. If the launch throws, an alert is
 * shown instead.
 */
package com.belterix.fragment

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.belterix.R
import java.util.regex.Matcher
import java.util.regex.Pattern

class PrayerFragment : Fragment() {

    private val VALID_EMAIL_ADDRESS_REGEX =
        Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_prayer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.submit).setOnClickListener {
            val mName = requireView().findViewById(R.id.editName) as EditText
            val strName = mName.text.toString()
            val mEmail = requireView().findViewById(R.id.editEmail) as EditText
            val strEmail = mEmail.text.toString()
            val mMessage = requireView().findViewById(R.id.editMessage) as EditText
            val strMessage = mMessage.text.toString()
            // Checks run in the order name present, email present, email format, message present.
            // An earlier failure stops the later checks, so a form with several empty fields shows
            // only the first error.
            if (TextUtils.isEmpty(strName)) {
                requireView().findViewById<EditText>(R.id.editName).error = getString(R.string.required)
            } else {
                requireView().findViewById<EditText>(R.id.editName).error = null
                if (TextUtils.isEmpty(strEmail)) {
                    requireView().findViewById<EditText>(R.id.editEmail).error =
                        getString(R.string.required)
                } else {
                    requireView().findViewById<EditText>(R.id.editEmail).error = null
                    if (validateEmail(strEmail)) {
                        requireView().findViewById<EditText>(R.id.editEmail).error = null
                        if (TextUtils.isEmpty(strMessage)) {
                            requireView().findViewById<EditText>(R.id.editMessage).error =
                                getString(R.string.required)
                        } else {
                            requireView().findViewById<EditText>(R.id.editMessage).error = null
                            prepareToSendMail(strName, strEmail, strMessage)
                        }

                    } else {
                        requireView().findViewById<EditText>(R.id.editEmail).error =
                            getString(R.string.invalid_email)
                    }


                }
            }


        }

    }

    private fun prepareToSendMail(name: String, email: String, message: String) {

        val uri = Uri.parse("mailto:prayers@mail.example")
        // ACTION_VIEW on a mailto URI targets mail apps. The extras carry the recipient, the
        // subject and a body of name, email and message separated by blank lines.
        val emailIntent = Intent(Intent.ACTION_VIEW, uri)
        emailIntent.putExtra(
            Intent.EXTRA_EMAIL,
            arrayOf("prayers@mail.example")
        )
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Prayer Request")
        emailIntent.putExtra(Intent.EXTRA_TEXT, name + "\n\n" + email + "\n\n" + message)

        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."))
            // Runs only if startActivity did not throw, so the fields keep their text when no app
            // handles the intent.
            clear()

        } catch (ex: Exception) {
            // An ActivityNotFoundException, or any other exception from the launch, ends up here.
            AlertDialog.Builder(activity!!)
                .setMessage("No Email Clients Installed")
                .setPositiveButton("OK") { dialog: DialogInterface?, which: Int -> }
                .show()
        }
    }

    private fun clear() {
        requireView().findViewById<EditText>(R.id.editName).text.clear()
        requireView().findViewById<EditText>(R.id.editEmail).text.clear()
        requireView().findViewById<EditText>(R.id.editMessage).text.clear()
    }

    private fun validateEmail(emailStr: String): Boolean {
        val matcher: Matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(emailStr)
        // Even though find is used, the ^ and $ anchors still require the whole input to match.
        return matcher.find()
    }
}
