/*
 * Holds two Compose lambdas built once at class load from singleton sources, each keyed by a fixed
 * int and untracked.
 */
package unnamed;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposeLambdaHolder {
   public static final ComposableLambda firstLambda = ComposableLambdaKt.composableLambdaInstance(-1222042156, false, FirstLambdaSource.INSTANCE);
   public static final ComposableLambda secondLambda = ComposableLambdaKt.composableLambdaInstance(1300898470, false, SecondLambdaSource.INSTANCE);
}
