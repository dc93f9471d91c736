package k344.liveice

/**
 * unit, target, gem and item are nullable; param's meaning depends on log.
 */
internal class LogData(var time: Long, var position: Int,
                       var log: EnumLog, var unit: Unit?, var target: Unit?,
                       var gem: EnumGem?, var item: EnumItem?, var param: Int//not fixed kind
) {
    var display = false
}
