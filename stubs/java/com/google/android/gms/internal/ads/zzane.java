// Stand-in for an obfuscated class of the Google Mobile Ads internals, which no served version
// holds with this member: its error logger, as app.util.AppUtils calls it.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class zzane {
  private zzane() {}

  public static void zzb(String message, Throwable cause) {
    Log.e("Ads", message, cause);
  }
}
