// Stand-in for AndroidX Activity's androidx.activity.viewModels: a lazy view model of the activity, on the lifecycle library's ViewModelLazy.
package androidx.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider

/** A lazy view model of the activity, made by the factory [factoryProducer] gives. */
inline fun <reified VM : ViewModel> ComponentActivity.viewModels(
    noinline factoryProducer: () -> ViewModelProvider.Factory,
): Lazy<VM> = ViewModelLazy(VM::class, { viewModelStore }, factoryProducer, { defaultViewModelCreationExtras })
