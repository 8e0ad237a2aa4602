package unnamed

import androidx.lifecycle.SavedStateHandle
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Keeps a view model property in its [SavedStateHandle], under the property's name.
 * @param savedStateHandle The view model's saved state.
 * @param defaultValue The value while nothing was saved.
 */
class SavedStateProperty<T>(
    private val savedStateHandle: SavedStateHandle,
    private val defaultValue: T,
) : ReadWriteProperty<Any, T> {
    override fun getValue(thisRef: Any, property: KProperty<*>): T =
        savedStateHandle.get<T>(property.name) ?: defaultValue

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        savedStateHandle[property.name] = value
    }
}
