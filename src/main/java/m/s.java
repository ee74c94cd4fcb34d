package m;

/** A slice of a byte array, linked with its neighbours into a buffer's circular list. */
public final class s {
  public final byte[] a;

  // First readable byte.
  public int b;

  // First byte past the readable ones.
  public int c;

  // True when another segment or byte string reads the same array, so it must not be written.
  public boolean d;

  // True when this segment owns the array and may append to it.
  public boolean e;

  // Next and previous segments in the list.
  public s f;
  public s g;

  public s(byte[] data, int pos, int limit, boolean shared, boolean owner) {
    this.a = data;
    this.b = pos;
    this.c = limit;
    this.d = shared;
    this.e = owner;
  }

  /** Inserts segment right after this one in the circular list and returns it. */
  public final s a(s segment) {
    segment.g = this;
    segment.f = f;
    f.g = segment;
    f = segment;
    return segment;
  }
}
