package app

import android.widget.SeekBar

/** A [SeekBar.OnSeekBarChangeListener] that only follows the progress. */
abstract class SeekProgressListener : SeekBar.OnSeekBarChangeListener {
    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
