package androidx.recyclerview.widget;

/** Reaches RecyclerView's package-private exceptionLabel from outside its package. */
public final class RecyclerViewAccess {
  private RecyclerViewAccess() {}

  public static String exceptionLabel(RecyclerView rv) {
    return rv.exceptionLabel();
  }
}
