package k344.liveice

/**
 * Each sort order carries the string resource id for its label.
 */
enum class EnumSort(val nameId: Int) {
    Location(R.string.orderOfCLocation),
    Strength(R.string.orderOfStrength),
    VitNow(R.string.orderOfVitNow)
}
