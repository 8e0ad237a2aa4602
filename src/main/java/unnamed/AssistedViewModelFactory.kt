package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

/**
 * [ViewModelProvider.Factory] that hands a [ViewModelFactory] the SavedStateHandle of the creation
 * extras, which holds the activity's intent extras.
 */
open class AssistedViewModelFactory(private val factory: ViewModelFactory) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T =
        factory.create(extras.createSavedStateHandle()) as T
}
