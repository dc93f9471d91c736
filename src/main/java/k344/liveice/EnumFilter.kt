package k344.liveice

/**
 * Each filter choice carries the string resource id for its label.
 */
enum class EnumFilter(val nameId: Int) {
    Everyone(R.string.showEveryone),
    Friends(R.string.showOnlyFriends),
    Enemies(R.string.showOnlyEnemies)
}
