/*
 * Holds three Compose lambdas, each created once at class load around a singleton source. The int
 * is the key Compose uses to identify the lambda, and false marks it as untracked.
 */
package unnamed;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class CardFormLambdas {
   public static final ComposableLambda cardLambda = ComposableLambdaKt.composableLambdaInstance(-1371545628, false, CardFormLambdaSource.INSTANCE);
   public static final ComposableLambda billsLambda = ComposableLambdaKt.composableLambdaInstance(1493288613, false, BillsLambdaSource.INSTANCE);
   public static final ComposableLambda tokenLambda = ComposableLambdaKt.composableLambdaInstance(906043482, false, TokenLambdaSource.INSTANCE);
}
