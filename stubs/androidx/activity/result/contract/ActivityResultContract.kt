// Stand-in for AndroidX Activity's androidx.activity.result.contract.ActivityResultContract.
package androidx.activity.result.contract

import android.content.Context
import android.content.Intent

/** How to start an activity for a result from an input [I], and how to read its result as [O]. */
abstract class ActivityResultContract<I, O> {
    abstract fun createIntent(context: Context, input: I): Intent

    abstract fun parseResult(resultCode: Int, intent: Intent?): O
}
