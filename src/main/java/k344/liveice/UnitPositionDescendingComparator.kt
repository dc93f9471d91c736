/*
 * Sorts units by position from highest to lowest by swapping the operands.
 */
package k344.liveice

class UnitPositionDescendingComparator<T> : Comparator<Unit> {
    override fun compare(o1: Unit, o2: Unit): Int {
        return compareValues(o2.position, o1.position)
    }
}
