/*
 * One-way conversion, with a list overload that maps each element in order.
 */
package llc.arma.ble.app.ui.mapper

interface Mapper<I, O> {

    fun map(input: I): O
    fun map(input: List<I>) = input.map { map(it) }
}
