package unnamed

import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset

/**
 * Returns the 300 ms [TweenSpec] used to animate the hint offset.
 */
@Composable
internal fun Transition.Segment<Boolean>.getHintOffset(): TweenSpec<Offset> = tween(durationMillis = 300)
