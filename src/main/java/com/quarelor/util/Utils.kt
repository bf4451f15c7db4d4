/*
 * Top-level helpers, seen from Java as class Utils, that build and show the app's message dialog,
 * move track data between streams, files and content Uris, and turn numbers into pixel sizes or
 * pace and distance text. They share no state and need no call order. The dialog and Uri helpers
 * do nothing or give null when the context is null.
 */
@file:JvmName("Utils")

package com.quarelor.util

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.provider.OpenableColumns
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.CheckChangeListener
import app.ViewIds
import com.quarelor.R
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Locale
import unnamed.DialogButtonListener

/** Shows the app's message dialog; [onButton] gets DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. */
fun showDialog(context: Context?, message: Int, onCheck: ((Boolean) -> Unit)? = null, cancelable: Boolean = true,
               positiveText: Int? = null, negativeText: Int? = null, hideCancel: Boolean = false,
               image: Int? = null, onButton: (Int) -> Unit) {
    if (context == null) return
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_message, null)
    val dialog = AlertDialog.Builder(context).setView(view).create()
    view.findViewById<TextView>(ViewIds.message).setText(message)
    val imageView = view.findViewById<ImageView>(ViewIds.imageView)
    if (image != null) imageView.setImageResource(image)
    // Optional parts that are left out are set to GONE rather than INVISIBLE, so the layout closes
    // up around them; the check box below follows the same rule with onCheck.
    imageView.visibility = if (image != null) View.VISIBLE else View.GONE
    val checkBox = view.findViewById<CheckBox>(ViewIds.neverAskCheckBox)
    if (onCheck != null) checkBox.setOnCheckedChangeListener(CheckChangeListener(onCheck))
    checkBox.visibility = if (onCheck != null) View.VISIBLE else View.GONE
    val okButton = view.findViewById<Button>(ViewIds.okButton)
    if (positiveText != null) okButton.setText(positiveText)
    // The first argument tells the two buttons apart, 0 for OK and 1 for Cancel, while both get
    // the same dialog and onButton.
    okButton.setOnClickListener(DialogButtonListener(0, dialog, onButton))
    val cancelButton = view.findViewById<Button>(ViewIds.cancelButton)
    if (negativeText != null) cancelButton.setText(negativeText)
    cancelButton.visibility = if (hideCancel) View.GONE else View.VISIBLE
    cancelButton.setOnClickListener(DialogButtonListener(1, dialog, onButton))
    // With cancelable false, the back key and a touch outside no longer close the dialog, so if
    // hideCancel is also set, OK is the only way out.
    dialog.setCancelable(cancelable)
    dialog.show()
}

/** Copies the stream into the file (created or overwritten) and closes both. */
fun copyToFile(input: InputStream, file: File) {
    // The output stream is closed before the input, even when copyTo throws, and an existing file
    // is truncated before writing.
    input.use { source -> FileOutputStream(file).use { source.copyTo(it) } }
}

/**
 * Different lengths give false without reading anything; equal lengths read both files whole into
 * memory and compare them byte by byte.
 */
fun sameContent(first: File, second: File): Boolean =
    first.length() == second.length() && first.readBytes().contentEquals(second.readBytes())

/** The display name of a content Uri, or null. */
fun displayName(uri: Uri, context: Context?): String? {
    // A null context, a null cursor or an empty one all end in null, and use closes the cursor on
    // the early return inside it too.
    context?.contentResolver?.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
        if (cursor.moveToFirst()) return cursor.getString(0)
    }
    return null
}

/** The folder of imported, recorded and downloaded tracks. */
fun tracksDir(context: Context): File? =
    context.getExternalFilesDir(null)?.also { if (!it.exists()) it.mkdirs() }

/**
 * Scales by the system display density, then truncates: at density 2.625, 10 dp is 26.25 px and
 * gives 26.
 */
fun dpToPx(dp: Int): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), Resources.getSystem().displayMetrics).toInt()

fun spToPx(sp: Int): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), Resources.getSystem().displayMetrics).toInt()

/** A ± stepper button: every click runs the action. */
fun bindStepper(view: View, action: () -> Unit) {
    view.setOnClickListener { action() }
}

/** A pace in minutes per kilometre, e.g. "5:30 /km". */
fun paceText(context: Context?, pace: Float): String {
    // Rounds to whole seconds before splitting into minutes, so 5.5 gives 330 s, shown as 5:30,
    // and 5.999 gives 360 s, shown as 6:00 rather than 5:60.
    val seconds = Math.round(pace * 60)
    return String.format(Locale.CANADA, "%d:%02d /km", seconds / 60, seconds % 60)
}

/** A distance in metres, e.g. "850 m" or "5.23 km". */
fun distanceText(context: Context?, meters: Float): String =
    if (meters < 1000) String.format(Locale.CANADA, "%d m", Math.round(meters))
    else String.format(Locale.CANADA, "%.2f km", meters / 1000)
