/*
 * Sorts units by base from highest to lowest by swapping the operands.
 */
package k344.liveice

class UnitBaseDescendingComparator<T> : Comparator<Unit> {
    override fun compare(o1: Unit, o2: Unit): Int {
        return compareValues(o2.base, o1.base)
    }
}
