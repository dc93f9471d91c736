package k344.liveice

/**
 * Four constants, One to Four, carrying no data beyond their ordinal.
 */
enum class EnumEquipment {
    One,
    Two,
    Three,
    Four
}
