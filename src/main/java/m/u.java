package m;

import java.util.Arrays;

/** A byte string that shares its backing arrays with the segments of a buffer. */
public final class u extends h_2 {

  /**
   * Holds each segment's backing array as is; the bytes are not copied, so reads go straight into
   * the arrays the buffer handed over.
   */
  public final transient byte[][] j;

  // The running byte count at the end of each segment, followed by each segment's start position.
  public final transient int[] k;

  /**
   * Takes the first byteCount bytes of buffer, starting at its head segment.
   */
  public u(e_2 buffer, int byteCount) {
    super(null);
    y.a(buffer.f, 0L, byteCount);

    // Walk through the buffer to count how many segments we'll need.
    int offset = 0;
    int segmentCount = 0;
    for (s segment = buffer.e; offset < byteCount; segment = segment.f) {
      // An empty segment would add nothing to offset, so both walks require every segment to hold
      // at least one byte.
      if (segment.c == segment.b) {
        throw new AssertionError("s.limit == s.pos");
      }
      offset += segment.c - segment.b;
      segmentCount++;
    }

    // Walk through the buffer again to assign segments and build the directory.
    this.j = new byte[segmentCount][];
    this.k = new int[segmentCount * 2];
    int pos = 0;
    int byteCountSoFar = 0;
    for (s segment = buffer.e; byteCountSoFar < byteCount; segment = segment.f) {
      j[pos] = segment.a;
      byteCountSoFar += segment.c - segment.b;
      // The last segment may hold more than is needed. Clamping keeps the final running count
      // equal to byteCount, e.g. segments of 8192 and 100 bytes with byteCount 8200 give counts
      // 8192, 8200.
      if (byteCountSoFar > byteCount) {
        byteCountSoFar = byteCount;
      }
      k[pos] = byteCountSoFar;
      k[j.length + pos] = segment.b;
      segment.d = true;
      pos++;
    }
  }

  /**
   * These overrides copy every byte into a flat byte string first, so each costs time and memory
   * linear in the size.
   */
  @Override public h_2 a(int beginIndex, int endIndex) {
    return o().a(beginIndex, endIndex);
  }

  @Override public String f() {
    return o().f();
  }

  @Override public String i() {
    return o().i();
  }

  @Override public h_2 l() {
    return o().l();
  }

  @Override public int j() {
    // The last running count is the total size.
    return k[j.length - 1];
  }

  @Override public byte[] m() {
    byte[] result = new byte[k[j.length - 1]];
    int segmentOffset = 0;
    for (int s = 0, segmentCount = j.length; s < segmentCount; s++) {
      int segmentPos = k[segmentCount + s];
      int nextSegmentOffset = k[s];
      int segmentSize = nextSegmentOffset - segmentOffset;
      System.arraycopy(j[s], segmentPos, result, segmentOffset, segmentSize);
      segmentOffset = nextSegmentOffset;
    }
    return result;
  }

  @Override public String n() {
    return o().n();
  }

  /** Returns a copy as a non-segmented byte string. */
  public final h_2 o() {
    return new h_2(m());
  }

  @Override public byte a(int pos) {
    y.a(k[j.length - 1], pos, 1L);
    int segment = b(pos);
    int segmentOffset = segment == 0 ? 0 : k[segment - 1];
    int segmentPos = k[j.length + segment];
    return j[segment][(pos - segmentOffset) + segmentPos];
  }

  /** Returns the index of the segment that contains {@code pos}. */
  public final int b(int pos) {
    // Searches the running counts for pos + 1, which finds the first segment ending after pos.
    // With counts 5, 12: pos 4 matches index 0; pos 5 is absent and its insertion point, 1, is
    // returned.
    int i = Arrays.binarySearch(k, 0, j.length, pos + 1);
    return i >= 0 ? i : ~i;
  }

  @Override public boolean a(int offset, byte[] other, int otherOffset, int byteCount) {
    // Out-of-range offsets or counts return false instead of throwing.
    if (offset < 0
        || offset > j() - byteCount
        || otherOffset < 0
        || otherOffset > other.length - byteCount) return false;
    int currentSegmentIndex = b(offset);
    while (byteCount > 0) {
      int currentSegmentOffset =
          currentSegmentIndex == 0 ? 0 : k[currentSegmentIndex - 1];
      // The sum reduces to k[i] - offset, the bytes left in this segment from offset, capped by
      // what remains to compare.
      int segmentSize = Math.min(byteCount, (k[currentSegmentIndex] - currentSegmentOffset)
          + currentSegmentOffset - offset);
      int segmentOffset = k[j.length + currentSegmentIndex];
      if (!y.a(j[currentSegmentIndex], (offset - currentSegmentOffset)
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

  @Override public boolean a(int offset, h_2 other, int otherOffset, int byteCount) {
    if (offset < 0 || offset > j() - byteCount) return false;
    int currentSegmentIndex = b(offset);
    while (byteCount > 0) {
      int currentSegmentOffset =
          currentSegmentIndex == 0 ? 0 : k[currentSegmentIndex - 1];
      int segmentSize = Math.min(byteCount, (k[currentSegmentIndex] - currentSegmentOffset)
          + currentSegmentOffset - offset);
      int segmentOffset = k[j.length + currentSegmentIndex];
      // The roles are swapped so that other handles its own layout, whether or not it is
      // segmented.
      if (!other.a(otherOffset, j[currentSegmentIndex], (offset - currentSegmentOffset)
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
    } else if (o instanceof h_2) {
      h_2 that = (h_2) o;
      // Sizes are compared first, so the range check only has to compare contents.
      return that.j() == j()
          && a(0, that, 0, j());
    }
    return false;
  }

  @Override public int hashCode() {
    // A nonzero f is returned as is. A hash that works out to 0 is recomputed on every call.
    int result = f;
    if (result != 0) return result;

    // Same result as Arrays.hashCode over all bytes in order: start at 1, then 31 * result + byte.
    result = 1;
    int segmentOffset = 0;
    for (int s = 0, segmentCount = j.length; s < segmentCount; s++) {
      byte[] segment = j[s];
      int segmentPos = k[segmentCount + s];
      int nextSegmentOffset = k[s];
      for (int i = segmentPos, limit = (nextSegmentOffset - segmentOffset) + segmentPos;
          i < limit; i++) {
        result = 31 * result + segment[i];
      }
      segmentOffset = nextSegmentOffset;
    }
    f = result;
    return result;
  }

  @Override public String toString() {
    return o().toString();
  }

  @Override public void a(e_2 buffer) {
    int segmentOffset = 0;
    for (int index = 0, segmentCount = j.length; index < segmentCount; index++) {
      int segmentPos = k[segmentCount + index];
      int nextSegmentOffset = k[index];

      // The new segments wrap the same arrays without copying.
      s segment = new s(
          j[index], segmentPos, segmentPos + (nextSegmentOffset - segmentOffset), true, false);

      // An empty buffer takes this segment as its head, linked to itself both ways.
      if (buffer.e == null) {
        segment.g = segment;
        segment.f = segment;
        buffer.e = segment;
      } else {
        buffer.e.g.a(segment);
      }
      segmentOffset = nextSegmentOffset;
    }
    // The size is updated once; segmentOffset now equals the total byte count.
    buffer.f += (long) segmentOffset;
  }
}
