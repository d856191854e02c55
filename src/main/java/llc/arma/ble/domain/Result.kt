package llc.arma.ble.domain

/**
 * A generic class that holds a success or failure value with information about
 * the failure.
 */
class Result<out T, out E>(val value: Any?) {
    companion object {
        fun <T, E> success(value: T): Result<T, E> = Result(value)
        fun <T, E> failure(error: E): Result<T, E> = Result(Failure(error))
    }

    val isSuccess: Boolean
        get() = value !is Failure<*>

    val isFailure: Boolean
        get() = value is Failure<*>

    inline fun <R> fold(
        onSuccess: (value: T) -> R,
        onFailure: (error: E) -> R
    ): R {
        // Casts are unchecked because T and E are erased.
        return if (value is Failure<*>) onFailure(value.error as E) else onSuccess(value as T)
    }

    inline fun <R> map(mapper: (T) -> R): Result<R, E> {
        return if (value is Failure<*>) failure(value.error as E) else success(mapper(value as T))
    }

    inline fun onSuccess(action: (T) -> Unit) {
        if (isSuccess) action(value as T)
    }

    inline fun onFailure(action: (E) -> Unit) {
        if (value is Failure<*>) action(value.error as E)
    }

    fun getOrNull(): T? {
        // A success holding null also returns null here.
        return if (value is Failure<*>) null else value as T
    }

    /**
     * Returns the success value, or hands the error to onFailure, which must leave the caller
     * (e.g. `return Result.failure(it)`). Checks for Failure directly rather than through
     * getOrNull, so a success holding null is returned as null and not taken as a failure.
     */
    inline fun getOrResult(onFailure: (error: E) -> Nothing): T {
        return if (value is Failure<*>) onFailure(value.error as E) else value as T
    }

    fun getErrorOrNull(): E? {
        return if (value is Failure<*>) value.error as E else null
    }

    /**
     * Wrapping errors lets a success hold any value, including null. A success whose value is
     * itself a Failure reads as a failure.
     */
    class Failure<out T>(val error: T)
}
