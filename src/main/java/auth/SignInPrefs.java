/*
 * Keeps one process-wide reader for a private SharedPreferences file. getInstance creates it on
 * the first call under a static lock and returns that same object afterwards. getString reads
 * under a per-instance lock and yields null for a missing key.
 */
package auth;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

public final class SignInPrefs {

  public static final ReentrantLock instanceLock = new ReentrantLock();

  public static SignInPrefs instance;

  public final ReentrantLock lock = new ReentrantLock();
  public final SharedPreferences prefs;

  public SignInPrefs(Context context) {
    prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
  }

  public static SignInPrefs getInstance(Context context) {
    Objects.requireNonNull(context, "null reference");
    instanceLock.lock();
    try {
      if (instance == null) {
        // The application context keeps the caller's activity out of the static field.
        instance = new SignInPrefs(context.getApplicationContext());
      }
      return instance;
    } finally {
      instanceLock.unlock();
    }
  }

  public final String getString(String key) {
    lock.lock();
    try {
      return prefs.getString(key, null);
    } finally {
      lock.unlock();
    }
  }

}
