/*
 * Drives the main screen of a training session. updateControlsForStage restyles the map, overlay,
 * track and controls rows to match the session's Stage. Imported track files are copied and parsed
 * off the main thread: onActivityResult (request code 18) names a target file under the tracks
 * directory and starts a thread running TrackFileLoader, which copies and parses the content and
 * then posts a TrackParseResultHandler back to the fragment's view. That handler runs on the main
 * thread, reuses an identical earlier import when one exists, and writes the file, points and
 * segment ends into the activity-scoped TrainingSession before hiding the progress indicator.
 */
package com.quarelor.ui.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.preference.PreferenceManager
import com.quarelor.R
import com.quarelor.data.Way
import app.gpx.GpxCodec
import app.gpx.FitLoader
import app.gpx.ParsedTrack
import app.map.overlay.NoOpIntConsumer
import app.map.overlay.OpenSplitListClickListener
import app.map.overlay.SegmentsTutorialToggle
import app.sync.training.TrainingSession
import com.quarelor.util.*
import java.io.File
import java.io.InputStream

open class MainFragment : BasePickImageFragment() {

    companion object {

        /**
         * Recomputes every stage-dependent view from the given stage and the view model. Each view
         * lookup is null-safe, so missing views are skipped, but the view model queries and the
         * MapStage tutorial check still run. Example: at MapStage the map row is at full alpha,
         * the overlay row is at 0.3, the clean button shows, and the tutorial dialog may open.
         */
        fun updateControlsForStage(fragment: MainFragment, stage: TrainingSession.Stage) {
            fragment.view?.findViewById<ConstraintLayout>(R.id.mapLayout)?.let { mapLayout ->
                val allowed = (stage == TrainingSession.Stage.MapStage || stage == TrainingSession.Stage.OverlayStage)
                // Rows that cannot be used yet are dimmed to 0.3 rather than hidden.
                val targetAlpha = if (allowed) 1.0f else 0.3f
                mapLayout.alpha = targetAlpha

                Unit
            }

            fragment.view?.findViewById<ConstraintLayout>(R.id.overlayLayout)?.let { overlayLayout ->
                val allowed = (stage == TrainingSession.Stage.OverlayStage)
                val targetAlpha = if (allowed) 1.0f else 0.3f
                overlayLayout.alpha = targetAlpha

                Unit
            }

            fragment.view?.findViewById<ImageView>(R.id.overlayChecked)?.let { overlayChecked ->
                overlayChecked.visibility = if (fragment.viewModel.way?.overlayPath != null) View.VISIBLE else View.GONE

                Unit
            }

            fragment.view?.findViewById<ImageView>(R.id.mapChecked)?.let { mapChecked ->
                mapChecked.visibility = if (stage == TrainingSession.Stage.OverlayStage) View.VISIBLE else View.GONE

                Unit
            }

            fragment.view?.findViewById<ImageView>(R.id.trackChecked)?.let { trackChecked ->
                trackChecked.visibility = if (stage != TrainingSession.Stage.TrackStage && fragment.viewModel.trackPoints().isNotEmpty()) View.VISIBLE else View.GONE

                Unit
            }

            fragment.view?.findViewById<ImageView>(R.id.cleanButton)?.let { cleanButton ->
                cleanButton.visibility = if (stage == TrainingSession.Stage.TrackStage) View.GONE else View.VISIBLE

                Unit
            }

            // Computed once up front and reused by the controls text, its colour and the edit
            // affordance below.
            val segmentsExists = fragment.viewModel.segments().isNotEmpty()
            val recognized = fragment.viewModel.isRecognitionAvailable()

            fragment.view?.findViewById<TextView>(R.id.controlsRecognizedText)?.let { controlsRecognizedText ->
                controlsRecognizedText.visibility = View.GONE

                Unit
            }

            if (stage != TrainingSession.Stage.TrackStage) {
                // Outside TrackStage the track label ends where the controls label starts.
                // Reassigning layoutParams is what makes the view request a new layout after the
                // constraint fields change.
                fragment.view?.findViewById<TextView>(R.id.trackText)?.let { trackText ->
                    (trackText.layoutParams as? ConstraintLayout.LayoutParams).let { lp ->
                        lp?.endToStart = R.id.controlsText
                        lp?.endToEnd = ConstraintLayout.LayoutParams.UNSET
                        trackText.layoutParams = lp

                        Unit
                    }

                    Unit
                }

                fragment.view?.findViewById<TextView>(R.id.controlsText)?.let { controlsText ->
                    controlsText.visibility = View.VISIBLE

                    Unit
                }

                fragment.view?.findViewById<TextView>(R.id.printoutButton)?.let { printoutButton ->
                    printoutButton.visibility = View.VISIBLE

                    Unit
                }

                fragment.view?.findViewById<TextView>(R.id.controlsText)?.let { controlsText ->
                    controlsText.setText(if (segmentsExists && recognized) {
                        R.string.controls_found
                    } else {
                        R.string.controls_not_found
                    })

                    Unit
                }

                fragment.view?.findViewById<TextView>(R.id.controlsText)?.let { controlsText ->
                    val context = fragment.context ?: return

                    val correctColor = if (segmentsExists && recognized) {
                        ContextCompat.getColor(context, R.color.colorGreen)
                    } else {
                        ContextCompat.getColor(context, R.color.colorGrayText)
                    }

                    controlsText.setTextColor(correctColor)
                    Unit
                }

                if (segmentsExists && recognized) {
                    // The relative variant places the icon at the start edge, which is the right
                    // side in right-to-left layouts. It needs API 17, so older devices get the
                    // left-side variant.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        fragment.view?.findViewById<TextView>(R.id.controlsText)?.let { controlsText ->
                            controlsText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_edit_16px, 0, 0, 0)

                            Unit
                        }
                    } else {
                        fragment.view?.findViewById<TextView>(R.id.controlsText)?.let { controlsText ->
                            controlsText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit_16px, 0, 0, 0)

                            Unit
                        }
                    }

                    // The split-list click listener is attached only when controls were both found
                    // and recognizable.
                    fragment.view?.findViewById<TextView>(R.id.controlsText)?.let { controlsText ->
                        controlsText.setOnClickListener(OpenSplitListClickListener(fragment))

                        Unit
                    }
                }

                Unit
            } else {
                // At TrackStage the controls, printout and recognize widgets are hidden, and the
                // track label and map image stretch to the parent's end instead.
                fragment.view?.findViewById<TextView>(R.id.controlsText)?.let { controlsText ->
                    controlsText.visibility = View.GONE

                    Unit
                }

                fragment.view?.findViewById<TextView>(R.id.printoutButton)?.let { printoutButton ->
                    printoutButton.visibility = View.GONE

                    Unit
                }

                fragment.view?.findViewById<TextView>(R.id.recognizeButton)?.let { recognizeButton ->
                    recognizeButton.visibility = View.GONE

                    Unit
                }

                fragment.view?.findViewById<TextView>(R.id.trackText)?.let { trackText ->
                    (trackText.layoutParams as? ConstraintLayout.LayoutParams).let { lp ->
                        lp?.endToStart = ConstraintLayout.LayoutParams.UNSET
                        lp?.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        trackText.layoutParams = lp

                        Unit
                    }

                    Unit
                }

                fragment.view?.findViewById<ImageView>(R.id.mapImage)?.let { mapImage ->
                    (mapImage.layoutParams as? ConstraintLayout.LayoutParams).let { lp ->
                        lp?.endToStart = ConstraintLayout.LayoutParams.UNSET
                        lp?.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        mapImage.layoutParams = lp

                        Unit
                    }

                    Unit
                }
            }

            if (stage == TrainingSession.Stage.OverlayStage) {
                if (fragment.viewModel.isRecognitionAvailable()) {
                    // With recognition available, the map image makes room for the recognize
                    // button by ending at that button's start.
                    fragment.view?.findViewById<ImageView>(R.id.mapImage)?.let { mapImage ->
                        (mapImage.layoutParams as? ConstraintLayout.LayoutParams).let { lp ->
                            lp?.endToStart = R.id.recognizeButton
                            lp?.endToEnd = ConstraintLayout.LayoutParams.UNSET
                            mapImage.layoutParams = lp

                            Unit
                        }

                        Unit
                    }
                }

                fragment.view?.findViewById<TextView>(R.id.recognizeButton)?.let { recognizeButton ->
                    recognizeButton.visibility = if (fragment.viewModel.isRecognitionAvailable()) View.VISIBLE else View.GONE

                    Unit
                }

                // The button reads edit only when recognized controls exist and recognition is
                // available. For example, with three recognized controls but recognition
                // unavailable it falls back to recognize_controls, and the button itself is
                // hidden.
                val textRecognized = fragment.viewModel.recognizedControls().isNotEmpty()
                var correctControlsRecognized = textRecognized
                correctControlsRecognized = correctControlsRecognized && fragment.viewModel.isRecognitionAvailable()

                fragment.view?.findViewById<TextView>(R.id.recognizeButton)?.let { recognizeButton ->
                    recognizeButton.setText(if (correctControlsRecognized) {
                        R.string.edit
                    } else {
                        R.string.recognize_controls
                    })

                    Unit
                }

                fragment.view?.findViewById<TextView>(R.id.controlsRecognizedText)?.let { controlsRecognizedText ->
                    controlsRecognizedText.visibility = if (correctControlsRecognized) View.VISIBLE else View.GONE

                    Unit
                }
            }

            if (stage == TrainingSession.Stage.MapStage) {
                val pref = PreferenceManager.getDefaultSharedPreferences(fragment.context)
                // The dialog reappears on each MapStage refresh until the KEY_SEGMENTS_TUTORIAL
                // preference is true. Its text depends on segments(false), which is a different
                // call from the segments() used for segmentsExists.
                if (!pref.getBoolean("KEY_SEGMENTS_TUTORIAL", false)) {
                    showDialog(fragment.context, if (fragment.viewModel.segments(false).isNotEmpty()) {
                        R.string.segments_exists_explain
                    } else {
                        R.string.segments_absent_explain
                    }, SegmentsTutorialToggle(fragment), true, hideCancel = true, onButton = NoOpIntConsumer)

                    Unit
                }

                Unit
            }

            Unit
        }
    }

    /**
     * Scoped to the hosting activity, so it outlives this fragment's view and is the same instance
     * that other fragments of that activity obtain with activityViewModels.
     */
    val viewModel: TrainingSession by activityViewModels()

    /**
     * Runs on a worker thread started by onActivityResult. It holds the picked InputStream and the
     * target file until it hands the parse result to TrackParseResultHandler.
     */
    class TrackFileLoader(inFragment: MainFragment, inStream: InputStream, inFile: File, inFileName: String?) : Runnable {

        private val fragment = inFragment

        private val stream = inStream

        // Mutable because the result handler may swap it for an identical file that was imported
        // earlier.
        var file = inFile

        // The source name shown to the user, or null when none could be derived; it is used to
        // look up earlier imports.
        private val fileName = inFileName

        override fun run() {
            // copies the picked content into the target file
            copyToFile(stream, file)

            var points: ParsedTrack? = null
            // The parser is chosen from the target file's extension. For example, 1000run.gpx
            // gives gpx and GpxCodec, while a name with no recognized extension leaves points
            // null.
            val extension = file.extension
            if (extension.contains("gpx")) {
                points = GpxCodec.readPoints(file, false)
            } else if (extension.contains("fit")) {
                points = FitLoader.load(file)
            }

            // View changes and view model writes happen on the main thread, so the result is
            // posted to the view's queue. If the fragment has no view by then, the result is
            // dropped.
            fragment.view?.post(MainFragment.TrackFileLoader.TrackParseResultHandler(this, points))
        }

        class TrackParseResultHandler(inLoader: MainFragment.TrackFileLoader, inPoints: ParsedTrack?) : Runnable {

            private val loader = inLoader

            private val parsedTrack = inPoints

            /**
             * Runs on the main thread. It records the file, then either stores the parsed points
             * and segment ends or shows the gps_format dialog, and it hides the progress indicator
             * at the end in both cases.
             */
            override fun run() {
                // Duplicate detection runs only when a source name is known.
                loader.fileName?.let { fileName ->
                    val sameNameTracks = loader.fragment.viewModel.findWaysBySourceName(fileName)

                    // reuse an already imported file when its content is identical (the first such, once)
                    sameNameTracks.any { way: Way ->
                        way.trackFilePath?.let { sourceFile ->
                            val downloadedFile = File(sourceFile)
                            // When the content is identical, the fresh copy is deleted and the
                            // earlier file is used instead, so repeated imports do not leave
                            // duplicate files behind.
                            if (sameContent(downloadedFile, loader.file)) {
                                loader.file.delete()
                                loader.file = downloadedFile
                            }

                            Unit
                        }

                        // Returning true stops any once the loader points at this way's file,
                        // which happens right after a swap. Ways whose content differs keep the
                        // search going.
                        loader.file.path == way.trackFilePath
                    }

                    Unit
                }

                // The file is recorded even when parsing failed and the format dialog follows.
                loader.fragment.viewModel.setTrackFile(loader.fileName, loader.file)

                val track = parsedTrack
                if (track != null && track.points.isNotEmpty()) {
                    loader.fragment.viewModel.setTrackPoints(track.points.orEmpty())

                    // Segment ends are passed together with the first track point, and they are
                    // set only when both lists are non-empty.
                    val ends = track.segmentEnds
                        if (ends?.isNotEmpty() == true) {
                            val points = track.points
                            if (points != null && points.isNotEmpty()) {
                                val firstPoint = points.firstOrNull()!!

                                loader.fragment.viewModel.setSegmentEnds(firstPoint, ends)

                                Unit
                            }
                        }
                } else {
                    // Reached for unsupported extensions, a null parse result, or a track with no
                    // points.
                    showDialog(loader.fragment.context, R.string.gps_format, hideCancel = true, onButton = NoOpIntCallback)
                }

                loader.fragment.setProgressVisible(false)
            }

            /**
             * Button callback that ignores the button index passed to it.
             */
            object NoOpIntCallback : (Int) -> Unit {
                override fun invoke(p1: Int) {
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Passes the picked image to the crop screen as a string under the uri key, rather than
     * storing it directly.
     */
    override fun onImageSelected(uri: Uri) {
        val args = Bundle()
        args.putString("uri", uri.toString())
        findNavController().navigate(R.id.action_mainFragment__to_cropImageFragment_, args)
    }

    /**
     * A map file that is already prepared is stored by its absolute path, with no cropping.
     */
    override fun onMapFileSelected(file: File) {
        viewModel.setMapImage(file.absolutePath)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only successful results for request code 18 are treated as track imports.
        if (resultCode == Activity.RESULT_OK && 18 == requestCode) {
            // Shown before the copy starts; TrackParseResultHandler hides it.
            setProgressVisible(true)

            data?.data?.let { dataUri: Uri ->
                context?.contentResolver?.openInputStream(dataUri)?.let { stream: InputStream ->
                    var fileName = displayName(dataUri, context)
                    // Falls back to the last path segment of the URI when no display name is
                    // available.
                    if (null == fileName) {
                        fileName = dataUri.path?.substringAfterLast(File.separator)
                    }
                    // The millisecond prefix keeps repeated picks of the same name from colliding.
                    // Example: run.gpx picked at time 1000 becomes 1000run.gpx, and with no name
                    // at all the file becomes 1000track, which neither parser accepts.
                    val targetName = System.currentTimeMillis().toString() + (fileName ?: "track")

                    context?.let { ctx ->
                        tracksDir(ctx)?.let { targetDir: File ->
                            val fileLoader = TrackFileLoader(this, stream, File(targetDir, targetName), fileName)

                            // Copying and parsing run on a new thread so the main thread is not
                            // blocked. When no tracks directory is available, the stream is closed
                            // and no thread is started.
                            Thread(fileLoader).start()
                        } ?: stream.close()

                        Unit
                    }
                }
            }
        }
    }
}
