package m;

/** A buffer of bytes held in a circular doubly linked list of segments. */
public final class Buffer {
  // Head segment, or null when the buffer is empty.
  public Segment head;

  // Number of readable bytes across all segments.
  public long size;
}
