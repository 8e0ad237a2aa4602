package unnamed

object EmptyAction : () -> Unit {
    override fun invoke() {
        //do nothing
    }
}
