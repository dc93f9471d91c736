/*
 * Defines a fixed table of 100 unit kinds, each pairing a level and a base value with three maxima
 * (vit, str, agi) plus Android string and drawable resource ids for its name, description and
 * image. Constants are declared in order of rising level, and base climbs by exactly 100 per
 * constant, from 99 to 9999, so declaration order and both numeric columns agree. In every
 * constant vitMax + strMax + agiMax equals 48; constants differ only in how those 48 points are
 * split among the three. The ids come from the generated R class, so each constant compiles only
 * if its matching string and drawable resources exist.
 */
package k344.liveice

/**
 * All eight parameters are plain vals with no defaults, so every constant must supply all of them
 * in this order: level and base first, the three per-stat maxima next, and the name, description
 * and image resource ids last.
 */
enum class EnumUnit(
    val level:Int,
    val base:Int,
    val vitMax:Int,
    val strMax:Int,
    val agiMax:Int,
    val nameId:Int,
    val descriptionId:Int,
    val imgId:Int
) {
    /**
     * This is the first constant: level 1, base 99, and an even 16/16/16 split of the 48 points.
     * Base follows 99 + 100 × ordinal, so ordinal 0 gives 99 here and ordinal 99 gives 9999 on the
     * last constant. Inserting or removing a constant in the middle breaks that pattern for every
     * constant after it unless their base values are shifted too.
     */
    PlantBall(1,99,16,16,16,R.string.plantBall,R.string.plantBallDescription,R.drawable.plant_ball),
    GreatSquid(3,199,15,16,17,R.string.greatSquid,R.string.greatSquidDescription,R.drawable.great_squid),
    Ammonite(6,299,17,16,15,R.string.ammonite,R.string.ammoniteDescription,R.drawable.ammonite),
    Crow(10,399,16,15,17,R.string.crow,R.string.crowDescription,R.drawable.crow),
    FightingBull(15,499,15,17,16,R.string.fightingBull,R.string.fightingBullDescription,R.drawable.fighting_bull),
    /**
     * Level rises by uneven gaps at first (1, 3, 6, 10, 15, 20). From here it grows by a flat 10
     * per constant, from 20 up to 930.
     */
    Mummy(20,599,16,17,15,R.string.mummy,R.string.mummyDescription,R.drawable.mummy),
    Egg(30,699,17,15,16,R.string.egg,R.string.eggDescription,R.drawable.egg),
    /**
     * From here the maxima come in groups that reuse one set of three numbers in different orders.
     * Cerberus, BlueBird and Bastet all use {17, 17, 14}, so the total stays 48 while the
     * strongest stat moves.
     */
    Cerberus(40,799,17,17,14,R.string.cerberus,R.string.cerberusDescription,R.drawable.cerberus),
    BlueBird(50,899,17,14,17,R.string.blueBird,R.string.blueBirdDescription,R.drawable.blue_bird),
    Bastet(60,999,14,17,17,R.string.bastet,R.string.bastetDescription,R.drawable.bastet),
    Homunculus(70,1099,15,15,18,R.string.homunculus,R.string.homunculusDescription,R.drawable.homunculus),
    Centaur(80,1199,18,15,15,R.string.centaur,R.string.centaurDescription,R.drawable.centaur),
    Gargoyle(90,1299,15,18,15,R.string.gargoyle,R.string.gargoyleDescription,R.drawable.gargoyle),
    GreenSlime(100,1399,18,14,16,R.string.greenSlime,R.string.greenSlimeDescription,R.drawable.green_slime),
    Mushussu(110,1499,14,18,16,R.string.mushussu,R.string.mushussuDescription,R.drawable.mushussu),
    Lizard(120,1599,18,16,14,R.string.lizard,R.string.lizardDescription,R.drawable.lizard),
    MummyWizard(130,1699,16,14,18,R.string.mummyWizard,R.string.mummyWizardDescription,R.drawable.mummy_wizard),
    LiquidMetal(140,1799,14,16,18,R.string.liquidMetal,R.string.liquidMetalDescription,R.drawable.liquid_metal),
    PlasteredWall(150,1899,16,18,14,R.string.plasteredWall,R.string.plasteredWallDescription,R.drawable.plastered_wall),
    Cockatrice(160,1999,13,17,18,R.string.cockatrice,R.string.cockatriceDescription,R.drawable.cockatrice),
    Tsuchinoko(170,2099,17,13,18,R.string.tsuchinoko,R.string.tsuchinokoDescription,R.drawable.tsuchinoko),
    OneEyed(180,2199,17,18,13,R.string.oneEyed,R.string.oneEyedDescription,R.drawable.one_eyed),
    Roc(190,2299,18,17,13,R.string.roc,R.string.rocDescription,R.drawable.roc),
    Chimera(200,2399,13,18,17,R.string.chimera,R.string.chimeraDescription,R.drawable.chimera),
    RedSlime(210,2499,18,13,17,R.string.redSlime,R.string.redSlimeDescription,R.drawable.red_slime),
    /**
     * WhiteSnake, Pandora and Spirit use {18, 18, 12}. These are the first constants whose lowest
     * maximum drops to 12.
     */
    WhiteSnake(220,2599,18,18,12,R.string.whiteSnake,R.string.whiteSnakeDescription,R.drawable.white_snake),
    Pandora(230,2699,12,18,18,R.string.pandora,R.string.pandoraDescription,R.drawable.pandora),
    Spirit(240,2799,18,12,18,R.string.spirit,R.string.spiritDescription,R.drawable.spirit),
    /**
     * From Ghoul on, a maximum of 19 appears for the first time, paid for by a lower value
     * elsewhere, for example 14 + 19 + 15 = 48.
     */
    Ghoul(250,2899,14,19,15,R.string.ghoul,R.string.ghoulDescription,R.drawable.ghoul),
    Garuda(260,2999,15,19,14,R.string.garuda,R.string.garudaDescription,R.drawable.garuda),
    Pegasus(270,3099,14,15,19,R.string.pegasus,R.string.pegasusDescription,R.drawable.pegasus),
    Troll(280,3199,19,15,14,R.string.troll,R.string.trollDescription,R.drawable.troll),
    Dullahan(290,3299,19,14,15,R.string.dullahan,R.string.dullahanDescription,R.drawable.dullahan),
    HandlessGolem(300,3399,15,14,19,R.string.handlessGolem,R.string.handlessGolemDescription,R.drawable.handless_golem),
    Werecat(310,3499,19,13,16,R.string.werecat,R.string.werecatDescription,R.drawable.werecat),
    Griffin(320,3599,13,19,16,R.string.griffin,R.string.griffinDescription,R.drawable.griffin),
    IceGolem(330,3699,16,19,13,R.string.iceGolem,R.string.iceGolemDescription,R.drawable.ice_golem),
    Tengu(340,3799,16,13,19,R.string.tengu,R.string.tenguDescription,R.drawable.tengu),
    GreenDragon(350,3899,13,16,19,R.string.greenDragon,R.string.greenDragonDescription,R.drawable.green_dragon),
    Unicorn(360,3999,19,16,13,R.string.unicorn,R.string.unicornDescription,R.drawable.unicorn),
    CrowMan(370,4099,12,17,19,R.string.crowMan,R.string.crowManDescription,R.drawable.crow_man),
    OldGolem(380,4199,19,17,12,R.string.oldGolem,R.string.oldGolemDescription,R.drawable.old_golem),
    Merman(390,4299,19,12,17,R.string.merman,R.string.mermanDescription,R.drawable.merman),
    YerrowDragon(400,4399,17,19,12,R.string.yerrowDragon,R.string.yerrowDragonDescription,R.drawable.yerrow_dragon),
    Sphinx(410,4499,12,19,17,R.string.sphinx,R.string.sphinxDescription,R.drawable.sphinx),
    NightCurtain(420,4599,17,12,19,R.string.nightCurtain,R.string.nightCurtainDescription,R.drawable.night_curtain),
    Ochimusha(430,4699,19,11,18,R.string.ochimusha,R.string.ochimushaDescription,R.drawable.ochimusha),
    Ogre(440,4799,18,19,11,R.string.ogre,R.string.ogreDescription,R.drawable.ogre),
    BlackSlime(450,4899,18,11,19,R.string.blackSlime,R.string.blackSlimeDescription,R.drawable.black_slime),
    YukiOnna(460,4999,11,18,19,R.string.yukiOnna,R.string.yukiOnnaDescription,R.drawable.yuki_onna),
    HeavyCrab(470,5099,19,18,11,R.string.heavyCrab,R.string.heavyCrabDescription,R.drawable.heavy_crab),
    Werewolf(480,5199,11,19,18,R.string.werewolf,R.string.werewolfDescription,R.drawable.werewolf),
    Barbarian(490,5299,10,19,19,R.string.barbarian,R.string.barbarianDescription,R.drawable.barbarian),
    DragonZombie(500,5399,19,19,10,R.string.dragonZombie,R.string.dragonZombieDescription,R.drawable.dragon_zombie),
    IceDragon(510,5499,19,10,19,R.string.iceDragon,R.string.iceDragonDescription,R.drawable.ice_dragon),
    /**
     * LivingMail is the first constant with a maximum of 20. Together with TwoHeadedDragon and
     * Minotaur it covers the three orderings of {20, 14, 14}.
     */
    LivingMail(520,5599,20,14,14,R.string.livingMail,R.string.livingMailDescription,R.drawable.living_mail),
    TwoHeadedDragon(530,5699,14,14,20,R.string.twoHeadedDragon,R.string.twoHeadedDragonDescription,R.drawable.two_headed_dragon),
    Minotaur(540,5799,14,20,14,R.string.minotaur,R.string.minotaurDescription,R.drawable.minotaur),
    LizardMan(550,5899,13,15,20,R.string.lizardMan,R.string.lizardManDescription,R.drawable.lizard_man),
    JackTheRipper(560,5999,13,20,15,R.string.jackTheRipper,R.string.jackTheRipperDescription,R.drawable.jack_the_ripper),
    Hecatoncheires(570,6099,20,13,15,R.string.hecatoncheires,R.string.hecatoncheiresDescription,R.drawable.hecatoncheires),
    Erensuge(580,6199,15,13,20,R.string.erensuge,R.string.erensugeDescription,R.drawable.erensuge),
    LizardSorcerer(590,6299,20,15,13,R.string.lizardSorcerer,R.string.lizardSorcererDescription,R.drawable.lizard_sorcerer),
    RedDragon(600,6399,15,20,13,R.string.redDragon,R.string.redDragonDescription,R.drawable.red_dragon),
    YellowSlime(610,6499,12,16,20,R.string.yellowSlime,R.string.yellowSlimeDescription,R.drawable.yellow_slime),
    LizardFighter(620,6599,16,20,12,R.string.lizardFighter,R.string.lizardFighterDescription,R.drawable.lizard_fighter),
    Lindwurm(630,6699,20,12,16,R.string.lindwurm,R.string.lindwurmDescription,R.drawable.lindwurm),
    WhiteDragon(640,6799,16,12,20,R.string.whiteDragon,R.string.whiteDragonDescription,R.drawable.white_dragon),
    BlackDragon(650,6899,12,20,16,R.string.blackDragon,R.string.blackDragonDescription,R.drawable.black_dragon),
    SteelGolem(660,6999,20,16,12,R.string.steelGolem,R.string.steelGolemDescription,R.drawable.steel_golem),
    Skeleton(670,7099,17,20,11,R.string.skeleton,R.string.skeletonDescription,R.drawable.skeleton),
    FallenAngel(680,7199,17,11,20,R.string.fallenAngel,R.string.fallenAngelDescription,R.drawable.fallen_angel),
    Behemoth(690,7299,20,17,11,R.string.behemoth,R.string.behemothDescription,R.drawable.behemoth),
    YamatanoOrochi(700,7399,20,11,17,R.string.yamatanoOrochi,R.string.yamatanoOrochiDescription,R.drawable.yamatano_orochi),
    WeaponMaster(710,7499,11,17,20,R.string.weaponMaster,R.string.weaponMasterDescription,R.drawable.weapon_master),
    Grendel(720,7599,11,20,17,R.string.grendel,R.string.grendelDescription,R.drawable.grendel),
    LargeGolem(730,7699,20,18,10,R.string.largeGolem,R.string.largeGolemDescription,R.drawable.large_golem),
    Leviathan(740,7799,10,20,18,R.string.leviathan,R.string.leviathanDescription,R.drawable.leviathan),
    Jiangshi(750,7899,18,20,10,R.string.jiangshi,R.string.jiangshiDescription,R.drawable.jiangshi),
    DarknessDragon(760,7999,10,18,20,R.string.darknessDragon,R.string.darknessDragonDescription,R.drawable.darkness_dragon),
    WhiteSlime(770,8099,18,10,20,R.string.whiteSlime,R.string.whiteSlimeDescription,R.drawable.white_slime),
    Leshy(780,8199,20,10,18,R.string.leshy,R.string.leshyDescription,R.drawable.leshy),
    /**
     * Archangel through Diabolos are the six orderings of {9, 19, 20}, and SmallDragon through
     * PotteryCube are the three orderings of {8, 20, 20}. The lowest maximum thus falls to 8 at
     * level 850 while the sum stays 48.
     */
    Archangel(790,8299,9,19,20,R.string.archangel,R.string.archangelDescription,R.drawable.archangel),
    Demon(800,8399,9,20,19,R.string.demon,R.string.demonDescription,R.drawable.demon),
    Shin(810,8499,20,9,19,R.string.shin,R.string.shinDescription,R.drawable.shin),
    France(820,8599,20,19,9,R.string.france,R.string.franceDescription,R.drawable.france),
    Principality(830,8699,19,9,20,R.string.principality,R.string.principalityDescription,R.drawable.principality),
    Diabolos(840,8799,19,20,9,R.string.diabolos,R.string.diabolosDescription,R.drawable.diabolos),
    SmallDragon(850,8899,8,20,20,R.string.smallDragon,R.string.smallDragonDescription,R.drawable.small_dragon),
    Dominions(860,8999,20,20,8,R.string.dominions,R.string.dominionsDescription,R.drawable.dominions),
    PotteryCube(870,9099,20,8,20,R.string.potteryCube,R.string.potteryCubeDescription,R.drawable.pottery_cube),
    /**
     * From Virtues on, a maximum of 21 appears, the highest in the table. Virtues through
     * Peacemaker are the six orderings of {13, 14, 21}.
     */
    Virtues(880,9199,13,14,21,R.string.virtues,R.string.virtuesDescription,R.drawable.virtues),
    WoodenCube(890,9299,21,14,13,R.string.woodenCube,R.string.woodenCubeDescription,R.drawable.wooden_cube),
    Cherub(900,9399,14,13,21,R.string.cherub,R.string.cherubDescription,R.drawable.cherub),
    Power(910,9499,14,21,13,R.string.power,R.string.powerDescription,R.drawable.power),
    Throne(920,9599,21,13,14,R.string.throne,R.string.throneDescription,R.drawable.throne),
    Peacemaker(930,9699,13,21,14,R.string.peacemaker,R.string.peacemakerDescription,R.drawable.peacemaker),
    /**
     * Level jumps here from 930 to 1000, then to 2000 and 3000, leaving the steady step of 10.
     * Base keeps its step of 100 (9799, 9899, 9999).
     */
    Transcendence(1000,9799,21,15,12,R.string.transcendence,R.string.transcendenceDescription,R.drawable.transcendence),
    Prototype(2000,9899,12,15,21,R.string.prototype,R.string.prototypeDescription,R.drawable.prototype),
    /**
     * This is the last constant, with the highest level (3000) and base (9999). A constant
     * appended after it needs a level above 3000 and a base of 10099 to keep both columns rising
     * as they do now.
     */
    ScissorsDragoon(3000,9999,12,21,15,R.string.scissorsDragoon,R.string.scissorsDragoonDescription,R.drawable.scissors_dragoon)
}
