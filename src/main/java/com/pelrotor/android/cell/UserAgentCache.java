/*
 * Caches a user agent string in a static field. The first time fetchUserAgent runs, it posts a
 * UserAgentLoader to the main looper and blocks on a SynchronousQueue until the loader hands over
 * a string, then stores and returns it. Later calls return the cached value. Because the caller
 * waits for work queued on the main thread, a call made from the main thread would never return.
 */
package com.pelrotor.android.cell;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.SynchronousQueue;

public final class UserAgentCache {
   private static String userAgent;
   public static final UserAgentCache.Companion Companion = new UserAgentCache.Companion();
   /**
    * Declared after Companion so that field is already set when getClass() runs during static
    * initialization.
    */
   private static final String tag = UserAgentCache.Companion.getClass().getSimpleName();

   public static final String getUserAgent() {
      return userAgent;
   }

   public static final void setUserAgent(String value) {
      userAgent = value;
   }

   public static final String getTag() {
      return tag;
   }

   public static final class Companion {
      public final String fetchUserAgent(final Context context) {
         try {
            if(UserAgentCache.getUserAgent() != null) {
               String cached = UserAgentCache.getUserAgent();
               if(cached == null) {
                  throw new NullPointerException();
               }
               return cached;
            }

            SynchronousQueue<String> queue = new SynchronousQueue<>();
            // the loader runs on the main thread and hands its result back through the queue
            new Handler(Looper.getMainLooper()).post(new UserAgentLoader(context, queue));
            // take() blocks until the loader puts a value; an interruption surfaces as
            // InterruptedException and is rethrown unchecked through sneakyThrow.
            UserAgentCache.setUserAgent(queue.take());
            String loaded = UserAgentCache.getUserAgent();
            if(loaded == null) {
               throw new NullPointerException();
            }
            return loaded;
         } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
         }
      }

      // rethrows checked exceptions such as InterruptedException without declaring them
      @SuppressWarnings("unchecked")
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
         throw (T) thrown;
      }

      private Companion() {
      }
   }
}
