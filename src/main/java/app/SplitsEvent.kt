package app

import com.quarelor.data.Split

/** Asks the session to store [splits] as the splits of the way [wayId] (TrainingSession.events). */
class SplitsEvent(val wayId: Long?, val splits: List<Split>)
