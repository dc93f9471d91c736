/*
 * Maps each window constant to the layout view id it shows, an optional bottom view id, an icon
 * drawable and a name string, all as Android resource ids. Seven constants carry a non-null
 * bottomId, and the rest pass null. Several constants point at the same partId, so one layout view
 * serves more than one window, and only the constant itself tells them apart.
 */
package k344.liveice

/**
 * bottomId is a nullable Int, so any reader must handle the null that most constants pass. partId,
 * iconId and nameId are non-null in every constant.
 */
enum class EnumWindow(val partId:Int, val bottomId:Int?, val iconId:Int, val nameId:Int) {
    Title(R.id.title,null, R.drawable.home,R.string.title),
    HomeDetail(R.id.home,R.id.bottomToHome,R.drawable.home,R.string.home),
    UnitList(R.id.unitList,null,R.drawable.unit,R.string.monster),
    FriendDetail(R.id.friendDetail,null,R.drawable.unit,R.string.monster),
    SettingDetail(R.id.settingDetail,null,R.drawable.setting,R.string.setting),
    LogDetail(R.id.logDetail,R.id.bottomToLog,R.drawable.log,R.string.log),
    CaptureDetail(R.id.captureDetail,R.id.bottomToCaptureDetail,R.drawable.capture,R.string.capture),
    ShopAction(R.id.shopAction,R.id.bottomToShop,R.drawable.shop,R.string.shop),
    /**
     * ItemBuyList and ItemSellList share R.id.itemList and are identical in every field. A lookup
     * by partId or by any other property cannot separate buy from sell, only the constant can.
     */
    ItemBuyList(R.id.itemList,null,R.drawable.shop,R.string.shop),
    ItemSellList(R.id.itemList,null,R.drawable.shop,R.string.shop),
    ItemBuyDetail(R.id.itemBuyDetail,null,R.drawable.shop,R.string.shop),
    ItemSellDetail(R.id.itemSellDetail,null,R.drawable.shop,R.string.shop),
    GemBuyDetail(R.id.gemBuyDetail,null,R.drawable.shop,R.string.shop),
    GemSellDetail(R.id.gemSellDetail,null,R.drawable.shop,R.string.shop),
    ChangeDetail(R.id.changeDetail,null,R.drawable.unit,R.string.monster),
    CompositionDetail(R.id.compositionDetail,null,R.drawable.shop,R.string.composition),
    HistoryDetail(R.id.historyDetail,null,R.drawable.setting,R.string.history),
    IllustrationListUnit(R.id.illustrationListUnit,R.id.bottomToIllustration, R.drawable.illustration,R.string.illustration),
    IllustrationDetailUnit(R.id.illustrationDetailUnit,null, R.drawable.illustration,R.string.illustration),
    RewardDetail(R.id.rewardList,R.id.bottomToReward,R.drawable.reward,R.string.reward),
    NameDetail(R.id.nameDetail,null,R.drawable.unit,R.string.monster),
    BonusDetail(R.id.bonusDetail,null,R.drawable.unit,R.string.monster),
    EquipmentDetail(R.id.equipmentDetail,null,R.drawable.unit,R.string.monster),
    UseDetail(R.id.useDetail,null,R.drawable.unit,R.string.monster),
    DestinationDetail(R.id.destinationDetail,null,R.drawable.unit,R.string.monster),
    EnemyDetail(R.id.enemyDetail,null,R.drawable.unit,R.string.monster),
    /**
     * CompositionList, ChangeList, GemSellList and GemBuyList all reuse R.id.gemList.
     * CompositionList and ChangeList differ in iconId and nameId, while GemSellList and GemBuyList
     * match in every field.
     */
    CompositionList(R.id.gemList,null,R.drawable.shop,R.string.composition),
    ChangeList(R.id.gemList,null,R.drawable.unit,R.string.equipment),
    GemSellList(R.id.gemList,null,R.drawable.shop,R.string.shop),
    GemBuyList(R.id.gemList,null,R.drawable.shop,R.string.shop),
    SkipDetail(R.id.skipDetail,null,R.drawable.skip,R.string.skip),
    UnitAction(R.id.unitAction,R.id.bottomToUnit,R.drawable.unit,R.string.monster),
    LineDetail(R.id.lineDetail,null,R.drawable.unit,R.string.filterAndSort),
    DestinationAllDetail(R.id.destinationAllDetail,null,R.drawable.unit,R.string.destinationAllChange),
    DifficultyDetail(R.id.difficultyDetail,null,R.drawable.difficulty,R.string.difficultyChange)
}
