package app.sync.training

/** Asks [session] to store its way under [name], with the overlay picture exported under that name. */
class SaveSessionEvent(val session: TrainingSession, val name: String)
