// Stand-in for an obfuscated class of the Google Mobile Ads internals, which no served version
// holds with these members: its hash combiners for boxed fields, as app.util.AppUtils calls them.
package com.google.android.gms.internal.ads;

public final class zzbfa {
  private zzbfa() {}

  public static int zzd(int hash, Long value) {
    return hash * 31 + (value == null ? 0 : value.hashCode());
  }

  public static int zzq(int hash, Integer value) {
    return hash * 31 + (value == null ? 0 : value.hashCode());
  }
}
