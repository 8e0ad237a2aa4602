/*
 * Builds AnalyticsViewModel from the injected AnalyticsService and the SavedStateHandle of the
 * creation extras.
 */
package unnamed

import javax.inject.Inject

class AnalyticsViewModelFactory @Inject constructor(analyticsService: AnalyticsService) :
    AssistedViewModelFactory(ViewModelFactory { AnalyticsViewModel(analyticsService, it) })
