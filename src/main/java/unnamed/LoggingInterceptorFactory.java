/*
 * Dagger factory that returns a new OkHttp interceptor on each get call. The interceptor logs at
 * BASIC level, which records request and response lines without headers or bodies.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class LoggingInterceptorFactory implements Factory {
   public final ApiModule module;

   public LoggingInterceptorFactory(ApiModule module) {
      this.module = module;
   }

   @Override
   public final Object get() {
      HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
      interceptor.level(HttpLoggingInterceptor.Level.BASIC);
      return Preconditions.checkNotNullFromProvides(interceptor);
   }
}
