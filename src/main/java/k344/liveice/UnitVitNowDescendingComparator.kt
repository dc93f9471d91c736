/*
 * Sorts units by current vitality, highest first, by swapping the operands.
 */
package k344.liveice

class UnitVitNowDescendingComparator<T> : Comparator<Unit> {
    override fun compare(o1: Unit, o2: Unit): Int {
        return compareValues(o2.vitNow, o1.vitNow)
    }
}
