/*
 * Suspends while collecting the view model's events, handing each to SharedFlowCollector2.
 */
package unnamed

class SharedFlowCollectingJob(private val viewModel: MassPayViewModel) {
  suspend fun run() {
    viewModel.events.collect(SharedFlowCollector2(viewModel))
  }
}
