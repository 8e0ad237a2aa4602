/*
 * Converts any Number to Int, truncating fractions; other values, including null, fail the cast.
 */
package unnamed

object ToIntLambda : (Any?) -> Int {
    override fun invoke(value: Any?): Int {
        return (value as Number).toInt()
    }
}
