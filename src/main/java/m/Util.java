package m;

/** Shared checks for byte ranges. */
public final class Util {
  /** Throws unless [offset, offset + byteCount) lies within [0, size). */
  public static void checkOffsetAndCount(long size, long offset, long byteCount) {
    // The subtraction avoids overflow of offset + byteCount.
    if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
      throw new ArrayIndexOutOfBoundsException(
          "size=" + size + " offset=" + offset + " byteCount=" + byteCount);
    }
  }

  /** Compares byteCount bytes of a and b; the caller has checked the ranges. */
  public static boolean arrayRangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
    for (int i = 0; i < byteCount; i++) {
      if (a[i + aOffset] != b[i + bOffset]) return false;
    }
    return true;
  }
}
