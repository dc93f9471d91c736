/*
 * Sorts units by forth() from highest to lowest through the type dispatch.
 */
package k344.liveice

class UnitForthDescendingComparator<T> : Comparator<Unit> {
    override fun compare(o1: Unit, o2: Unit): Int {
        return compareValues(o2.forth(), o1.forth())
    }
}
