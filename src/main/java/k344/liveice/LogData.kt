/*
 * One log entry recording when and where an event occurred, which units took part, and any related
 * gem, item or number.
 */
package k344.liveice

class LogData(var time: Long, var position: Int,
                       var log: EnumLog, val unit: Unit?, val target: Unit?,
                       var gem: EnumGem?, var item: EnumItem?, var param: Int//not fixed kind
) {
    /**
     * Starts false for every new entry.
     */
    var display = false
}
