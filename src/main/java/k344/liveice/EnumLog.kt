package k344.liveice

/**
 * Each log kind maps to the string resource id of its message text, including Space, which has its
 * own resource.
 */
enum class EnumLog(val logId: Int) {
    Space(R.string.logSpace),
    Sortie(R.string.logSortie),
    Return(R.string.logReturn),
    Attack(R.string.logAttack),
    FriendDeath(R.string.logFriendDeath),
    EnemyDeath(R.string.logEnemyDeath),
    LevelUp(R.string.logLevelUp),
    GetMoney(R.string.logGetMoney),
    GetGem(R.string.logGetGem),
    GetItem(R.string.logGetItem),
    RaidHome(R.string.logRaid)
}
