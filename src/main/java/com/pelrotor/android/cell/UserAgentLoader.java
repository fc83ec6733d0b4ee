package com.pelrotor.android.cell;

import android.content.Context;
import android.webkit.WebSettings;

import java.util.concurrent.SynchronousQueue;

/**
 * Posted to the main looper by UserAgentCache: reads the WebView's default user agent there and
 * hands it to the waiting caller through the queue.
 */
public final class UserAgentLoader implements Runnable {
   private final Context context;
   private final SynchronousQueue<String> queue;

   public UserAgentLoader(Context context, SynchronousQueue<String> queue) {
      this.context = context;
      this.queue = queue;
   }

   public void run() {
      try {
         this.queue.put(WebSettings.getDefaultUserAgent(this.context));
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
      }
   }
}
