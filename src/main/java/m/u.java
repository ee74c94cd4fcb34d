/*
 * Represents byteCount bytes of a buffer as a byte string without copying them. The constructor
 * keeps each segment's data array and records where each slice starts and the running total its
 * end reaches. getByte, rangeEquals, hashCode, toByteArray and write read the bytes in place by
 * walking the segments with the directory, and a binary search finds the segment holding a
 * position. Text, substring, case and hex operations first flatten everything into a fresh
 * ByteString through toByteString.
 */
package m;

import java.util.Arrays;

/** A byte string that shares its backing arrays with the segments of a buffer. */
public final class u extends ByteString {

  /**
   * One array per segment, referenced rather than copied; the slice used begins at the matching
   * start position in directory.
   */
  public final transient byte[][] segments;

  // The running byte count at the end of each segment, followed by each segment's start position.
  public final transient int[] directory;

  public u(Buffer buffer, int byteCount) {
    super(null);
    // byteCount is checked against buffer.size before any segment is visited.
    Util.checkOffsetAndCount(buffer.size, 0L, byteCount);

    // Walk through the buffer to count how many segments we'll need.
    int offset = 0;
    int segmentCount = 0;
    // The first pass only counts segments so the arrays below can be sized exactly; e.g. segments
    // of 3 and 5 bytes with byteCount 6 stop after two, since 3 < 6 but 8 >= 6.
    for (Segment segment = buffer.head; offset < byteCount; segment = segment.next) {
      if (segment.limit == segment.pos) {
        throw new AssertionError("s.limit == s.pos");
      }
      offset += segment.limit - segment.pos;
      segmentCount++;
    }

    // Walk through the buffer again to assign segments and build the directory.
    this.segments = new byte[segmentCount][];
    this.directory = new int[segmentCount * 2];
    int pos = 0;
    int byteCountSoFar = 0;
    for (Segment segment = buffer.head; byteCountSoFar < byteCount; segment = segment.next) {
      segments[pos] = segment.data;
      byteCountSoFar += segment.limit - segment.pos;
      // Only the last segment can overshoot, and capping it makes the final total equal byteCount;
      // in the 3-and-5 example directory becomes {3, 6, pos0, pos1}.
      if (byteCountSoFar > byteCount) {
        byteCountSoFar = byteCount;
      }
      directory[pos] = byteCountSoFar;
      directory[segments.length + pos] = segment.pos;
      segment.shared = true;
      pos++;
    }
  }

  /**
   * substring, utf8, base64, toAsciiLowercase, hex and toString each copy all bytes into a flat
   * ByteString and delegate to it.
   */
  @Override public ByteString substring(int beginIndex, int endIndex) {
    return toByteString().substring(beginIndex, endIndex);
  }

  @Override public String utf8() {
    return toByteString().utf8();
  }

  @Override public String base64() {
    return toByteString().base64();
  }

  @Override public ByteString toAsciiLowercase() {
    return toByteString().toAsciiLowercase();
  }

  @Override public int size() {
    // The last running total is the length, 6 in the 3-and-5 example.
    return directory[segments.length - 1];
  }

  @Override public byte[] toByteArray() {
    byte[] result = new byte[directory[segments.length - 1]];
    int segmentOffset = 0;
    // Each segment contributes directory[s] minus the previous total, copied from its start
    // position; with totals {3, 6} that is 3 bytes, then 3 bytes.
    for (int s = 0, segmentCount = segments.length; s < segmentCount; s++) {
      int segmentPos = directory[segmentCount + s];
      int nextSegmentOffset = directory[s];
      int segmentSize = nextSegmentOffset - segmentOffset;
      System.arraycopy(segments[s], segmentPos, result, segmentOffset, segmentSize);
      segmentOffset = nextSegmentOffset;
    }
    return result;
  }

  @Override public String hex() {
    return toByteString().hex();
  }

  /** Returns a copy as a non-segmented byte string. */
  public final ByteString toByteString() {
    return new ByteString(toByteArray());
  }

  @Override public byte getByte(int pos) {
    Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1L);
    int segment = segment(pos);
    int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
    int segmentPos = directory[segments.length + segment];
    return segments[segment][(pos - segmentOffset) + segmentPos];
  }

  /** Returns the index of the segment that contains {@code pos}. */
  public final int segment(int pos) {
    // Searching the running totals for pos + 1 finds the first segment whose total exceeds pos;
    // with totals {3, 6}, pos 2 finds 3 at index 0, while pos 3 misses 4 and ~i turns the result
    // into insertion point 1.
    int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
    return i >= 0 ? i : ~i;
  }

  @Override public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
    // Out-of-range arguments give false instead of throwing.
    if (offset < 0
        || offset > size() - byteCount
        || otherOffset < 0
        || otherOffset > other.length - byteCount) return false;
    // Compares one segment-sized chunk per pass, starting partway into the first segment and at
    // the slice start in each later one.
    int currentSegmentIndex = segment(offset);
    while (byteCount > 0) {
      int currentSegmentOffset =
          currentSegmentIndex == 0 ? 0 : directory[currentSegmentIndex - 1];
      // The sum reduces to directory[i] - offset, the bytes left in this segment from offset, capped by
      // what remains to compare.
      int segmentSize = Math.min(byteCount, (directory[currentSegmentIndex] - currentSegmentOffset)
          + currentSegmentOffset - offset);
      int segmentOffset = directory[segments.length + currentSegmentIndex];
      if (!Util.arrayRangeEquals(segments[currentSegmentIndex], (offset - currentSegmentOffset)
          + segmentOffset, other, otherOffset, segmentSize)) {
        return false;
      }
      offset += segmentSize;
      otherOffset += segmentSize;
      byteCount -= segmentSize;
      currentSegmentIndex++;
    }
    return true;
  }

  @Override public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
    if (offset < 0 || offset > size() - byteCount) return false;
    // Each chunk is compared by calling other.rangeEquals with this segment's array as the byte
    // argument, so the roles of the two sides are swapped.
    int currentSegmentIndex = segment(offset);
    while (byteCount > 0) {
      int currentSegmentOffset =
          currentSegmentIndex == 0 ? 0 : directory[currentSegmentIndex - 1];
      int segmentSize = Math.min(byteCount, (directory[currentSegmentIndex] - currentSegmentOffset)
          + currentSegmentOffset - offset);
      int segmentOffset = directory[segments.length + currentSegmentIndex];
      if (!other.rangeEquals(otherOffset, segments[currentSegmentIndex], (offset - currentSegmentOffset)
          + segmentOffset, segmentSize)) {
        return false;
      }
      offset += segmentSize;
      otherOffset += segmentSize;
      byteCount -= segmentSize;
      currentSegmentIndex++;
    }
    return true;
  }

  @Override public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof ByteString) {
      ByteString that = (ByteString) o;
      return that.size() == size()
          && rangeEquals(0, that, 0, size());
    }
    return false;
  }

  @Override public int hashCode() {
    // A nonzero hashCode is returned as is. A hash that works out to 0 is recomputed on every call.
    int result = hashCode;
    if (result != 0) return result;

    result = 1;
    int segmentOffset = 0;
    for (int s = 0, segmentCount = segments.length; s < segmentCount; s++) {
      byte[] segment = segments[s];
      int segmentPos = directory[segmentCount + s];
      int nextSegmentOffset = directory[s];
      for (int i = segmentPos, limit = (nextSegmentOffset - segmentOffset) + segmentPos;
          i < limit; i++) {
        // Bytes are folded in order as signed values, across segment boundaries, as if they were
        // contiguous.
        result = 31 * result + segment[i];
      }
      segmentOffset = nextSegmentOffset;
    }
    hashCode = result;
    return result;
  }

  @Override public String toString() {
    return toByteString().toString();
  }

  @Override public void write(Buffer buffer) {
    int segmentOffset = 0;
    for (int index = 0, segmentCount = segments.length; index < segmentCount; index++) {
      int segmentPos = directory[segmentCount + index];
      int nextSegmentOffset = directory[index];

      // Each slice becomes a new Segment over the same array, from its start position for its
      // length, so no bytes are copied.
      Segment segment = new Segment(
          segments[index], segmentPos, segmentPos + (nextSegmentOffset - segmentOffset), true, false);

      // An empty buffer takes the first segment as a one-element circular list; each later segment
      // goes through push on head.prev, the tail of that list.
      if (buffer.head == null) {
        segment.prev = segment;
        segment.next = segment;
        buffer.head = segment;
      } else {
        buffer.head.prev.push(segment);
      }
      segmentOffset = nextSegmentOffset;
    }
    // After the loop segmentOffset equals size(), the total number of bytes appended.
    buffer.size += (long) segmentOffset;
  }
}
