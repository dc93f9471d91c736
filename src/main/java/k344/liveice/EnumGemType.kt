package k344.liveice

/**
 * Each gem carries 16 in exactly one of vit, str and agi and 0 in the others, plus name and image
 * resource ids.
 */
enum class EnumGemType(val nameId: Int, val imgId: Int, val vit: Int, val str: Int, val agi: Int) {
    Emerald(R.string.emerald, R.drawable.emerald, 16, 0, 0),
    Ruby(R.string.ruby, R.drawable.ruby, 0, 16, 0),
    Sapphire(R.string.sapphire, R.drawable.sapphire, 0, 0, 16)
}
