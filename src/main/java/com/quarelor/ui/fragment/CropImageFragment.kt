package com.quarelor.ui.fragment

import com.google.mlkit.vision.text.Text
import com.quarelor.data.Split

/** Shows the photo of the printout under an adjustable frame; the text read inside the frame becomes the splits. */
open class CropImageFragment : BaseFragment() {

    /** The times read (m:ss, mm:ss or h:mm:ss, the first of each line, lines in reading order) as numbered splits. */
    fun buildSplits(text: Text): ArrayList<Split> {
        val lines = text.textBlocks.flatMap { it.lines }.sortedBy { it.boundingBox?.top ?: 0 }
        val splits = ArrayList<Split>()
        for (line in lines) {
            val time = TIME_REGEX.find(line.text) ?: continue
            val hours = time.groupValues[1].toIntOrNull() ?: 0
            val minutes = time.groupValues[2].toInt()
            val seconds = time.groupValues[3].toInt()
            splits.add(Split(splits.size + 1, hours * 60 + minutes, seconds))
        }
        return splits
    }

    companion object {
        private val TIME_REGEX = Regex("(?<![\\d:])(?:(\\d{1,2}):)?(\\d{1,2}):(\\d{2})(?![\\d:])")
    }
}
