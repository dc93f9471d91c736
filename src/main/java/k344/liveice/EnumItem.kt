package k344.liveice

/**
 * Listed from most to least expensive, so ordinal order falls with price: each tier costs 100
 * times the next (10000000, 100000, 1000), and the three stat drinks share the price of 100.
 */
enum class EnumItem(val nameId: Int, val descriptionId: Int, val imgId: Int, val price: Int) {
    UltraDrink(R.string.ultraDrink, R.string.ultraDrinkDescription, R.drawable.ultra_drink, 10000000),
    HyperDrink(R.string.hyperDrink, R.string.hyperDrinkDescription, R.drawable.hyper_drink, 100000),
    ExperienceDrink(R.string.experienceDrink, R.string.experienceDrinkDescription, R.drawable.experience_drink, 1000),
    EmeraldDrink(R.string.emeraldDrink, R.string.emeraldDrinkDescription, R.drawable.emerald_drink, 100),
    RubyDrink(R.string.rubyDrink, R.string.rubyDrinkDescription, R.drawable.ruby_drink, 100),
    SapphireDrink(R.string.sapphireDrink, R.string.sapphireDrinkDescription, R.drawable.sapphire_drink, 100)
}
