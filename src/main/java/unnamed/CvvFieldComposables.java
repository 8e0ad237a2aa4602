/*
 * Holds three Compose lambdas built once at class load, one wrapping the CVV help icon source.
 * Each has a fixed key, is untracked and is shared by all callers.
 */
package unnamed;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class CvvFieldComposables {
   public static final ComposableLambda firstLambda = ComposableLambdaKt.composableLambdaInstance(178262557, false, FirstLambdaSourceB.INSTANCE);
   public static final ComposableLambda secondLambda = ComposableLambdaKt.composableLambdaInstance(-1313674274, false, CvvHelpIconComposable.INSTANCE);
   public static final ComposableLambda thirdLambda = ComposableLambdaKt.composableLambdaInstance(-2101095277, false, ThirdLambdaSource.INSTANCE);
}
