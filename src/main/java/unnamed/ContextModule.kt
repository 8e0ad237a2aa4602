package unnamed

import android.content.Context
import dagger.Module
import dagger.Provides

/** The activity the component serves: preferences of the session cookie, biometrics. */
@Module
class ContextModule(private val context: Context) {
    @Provides
    fun context(): Context = context
}
