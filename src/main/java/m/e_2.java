package m;

/** A buffer of bytes held in a circular doubly linked list of segments. */
public final class e_2 {
  // Head segment, or null when the buffer is empty.
  public s e;

  // Number of readable bytes across all segments.
  public long f;
}
