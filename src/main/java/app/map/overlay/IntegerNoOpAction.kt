package app.map.overlay

object IntegerNoOpAction : (Int) -> Unit {
    override fun invoke(p1: Int) {
    }
}
