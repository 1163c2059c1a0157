/*
 * Holds dispatch settings: pause and cancel flags, a listener list, an executor that defaults to
 * one shared cached pool, and optional scheduler overrides with fallbacks.
 */
package app.dispatch;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util1.PlatformChecks;

import app.dns.spi.TypeRegistry;

public class TaskRunner {

  /**
   * One cached thread pool shared by every instance whose executor field is not reassigned.
   */
  private static final ExecutorService sharedExecutor = Executors.newCachedThreadPool();

  boolean paused;
  boolean cancelled;
  CommentActionEvent mainScheduler;
  Scheduler mainHandler;
  List<TypeRegistry> listeners;
  boolean finished;
  ExecutorService executor = sharedExecutor;

  boolean enabledA = true;
  boolean enabledB = true;
  boolean enabledC = true;
  boolean enabledD = true;
  boolean enabledE = true;

  TaskRunner() {
  }

  static Object getMainLooper() {
    try {
      return Looper.getMainLooper();
    } catch (RuntimeException ignored) {
      return null;
    }
  }

  CommentActionEvent getScheduler() {
    return mainScheduler != null
        ? mainScheduler
        : CommentActionEvent.Default.get();
  }

  Scheduler getMainHandler() {
    // An explicitly set handler wins; otherwise a new one wrapping the main looper is built on
    // each call, or null is returned when unsupported.
    if (mainHandler != null) return mainHandler;
    if (PlatformChecks.isMainThreadSupported()) {
      Object looper = getMainLooper();
      if (looper != null) {
        return new Scheduler.LooperScheduler((Looper) looper);
      }
    }
    return null;
  }
}
