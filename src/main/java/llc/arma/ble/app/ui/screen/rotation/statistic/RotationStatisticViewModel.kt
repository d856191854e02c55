package llc.arma.ble.app.ui.screen.rotation.statistic

/**
 * Splits the collection into runs of consecutive elements whose separator keys are equal.
 */
fun <T> Collection<T>.splitBy(separator: (T) -> Any?): List<List<T>> {
    val ret = mutableListOf<MutableList<T>>()
    this.forEach { el ->
        if (separator(el) != ret.lastOrNull()?.lastOrNull()?.let { separator(it) } || ret.lastOrNull() == null) {
            ret.add(mutableListOf())
        }
        ret.last().add(el)
    }
    return ret
}
