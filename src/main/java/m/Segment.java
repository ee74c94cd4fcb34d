package m;

/** A slice of a byte array, linked with its neighbours into a buffer's circular list. */
public final class Segment {
  public final byte[] data;

  // First readable byte.
  public int pos;

  // First byte past the readable ones.
  public int limit;

  // True when another segment or byte string reads the same array, so it must not be written.
  public boolean shared;

  // True when this segment owns the array and may append to it.
  public boolean owner;

  // Next and previous segments in the list.
  public Segment next;
  public Segment prev;

  public Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
    this.data = data;
    this.pos = pos;
    this.limit = limit;
    this.shared = shared;
    this.owner = owner;
  }

  /** Inserts segment right after this one in the circular list and returns it. */
  public final Segment push(Segment segment) {
    segment.prev = this;
    segment.next = next;
    next.prev = segment;
    next = segment;
    return segment;
  }
}
