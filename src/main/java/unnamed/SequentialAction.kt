/*
 * Runs the first action, then the second; if the first throws, the second does not run.
 */
package unnamed

class SequentialAction(private val firstAction: () -> Unit, private val secondAction: () -> Unit) : () -> Unit {
    override fun invoke() {
        firstAction()
        secondAction()
    }
}
