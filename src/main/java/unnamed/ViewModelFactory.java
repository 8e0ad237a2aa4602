/*
 * Single-method contract for building a ViewModel from a SavedStateHandle.
 */
package unnamed;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

public interface ViewModelFactory {
   ViewModel create(SavedStateHandle handle);
}
