package app.core.model.state

/** What the picked image is for: the printout of the split times or the map. */
enum class ViewType { ReceiptType, MapType }
