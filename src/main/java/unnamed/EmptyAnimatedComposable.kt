/*
 * Supplies an animated-content callback that ignores its scope and always returns null.
 */
package unnamed

import androidx.compose.animation.AnimatedContentScope

object EmptyAnimatedComposable : Function1<AnimatedContentScope, Nothing?> {
  public override fun invoke(scope: AnimatedContentScope): Nothing? {
    return null
  }
}
