package app

import com.quarelor.data.Way

/** Asks the session to store [way] (TrainingSession.events). */
class WayEvent(val way: Way)
