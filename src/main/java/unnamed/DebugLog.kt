package unnamed

/**
 * Test logger; output is disabled, so messages are dropped.
 */
object DebugLog {

    @JvmStatic
    fun log(msg: String, tag: String = "TEST_BILLS") {
    }

}
