/*
 * Builds a u from a Buffer of three segments holding "hello, world!" and checks that size, byte
 * reads, copying, substrings, equality, hashing, range comparison and writing give the same
 * results as a ByteString holding the same 13 bytes in one array.
 */
package m;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class uTest {
  private final ByteString flat = new ByteString(bytes("hello, world!"));

  /** "hel" | "lo, wo" | "rld!", each segment inside a larger array at its own pos. */
  private static u segmented() {
    // Each segment's pos and limit skip filler bytes: "#hel" with pos 1 and limit 4 yields "hel",
    // and "##rld!" with pos 2 and limit 6 yields "rld!", so a wrong offset would show as '#'.
    Segment head = new Segment(bytes("#hel"), 1, 4, false, true);
    // A lone head must link to itself to form the circular list; push follows next and prev, which
    // would otherwise be null.
    head.next = head;
    head.prev = head;
    // push inserts after the segment it is called on and returns the new one, so chaining keeps
    // the order "hel", "lo, wo", "rld!".
    head.push(new Segment(bytes("lo, wo##"), 0, 6, false, true)).push(new Segment(bytes("##rld!"), 2, 6, false, true));
    Buffer buffer = new Buffer();
    buffer.head = head;
    // Set by hand, size must equal the readable bytes: 3 + 6 + 4 = 13.
    buffer.size = 13;
    return new u(buffer, 13);
  }

  private static byte[] bytes(String s) {
    return s.getBytes(UTF_8);
  }

  @Test public void readsLikeTheFlatByteString() {
    u segmented = segmented();
    assertEquals(13, segmented.size());
    assertEquals('h', segmented.getByte(0));
    assertEquals('l', segmented.getByte(3));
    assertEquals('!', segmented.getByte(12));
    assertArrayEquals(flat.toByteArray(), segmented.toByteArray());
    // substring(2, 10) covers indexes 2 to 9 and crosses both boundaries, at 3 and at 9, giving
    // "llo, wor".
    assertEquals(new ByteString(bytes("llo, wor")), segmented.substring(2, 10));
  }

  @Test public void equalsFlatBothWays() {
    u segmented = segmented();
    assertEquals(flat, segmented);
    assertEquals(segmented, flat);
    assertEquals(flat.hashCode(), segmented.hashCode());
    assertNotEquals(new ByteString(bytes("hello, world?")), segmented);
  }

  @Test public void rangeEqualityCrossesSegments() {
    u segmented = segmented();
    // Bytes 1 to 9 span all three segments.
    assertTrue(segmented.rangeEquals(1, bytes("_ello, wor"), 1, 9));
    assertTrue(segmented.rangeEquals(1, new ByteString(bytes("ello, wor")), 0, 9));
    // Only the ninth byte differs, and it lies in the third segment, so the comparison has to
    // reach it to return false.
    assertFalse(segmented.rangeEquals(1, bytes("ello, woX"), 0, 9));
    // A range past the end of either side is false, not an exception.
    assertFalse(flat.rangeEquals(0, bytes("hello"), 0, 9));
  }

  @Test public void writesIntoAnotherBuffer() {
    Buffer other = new Buffer();
    new ByteString(bytes(">> ")).write(other);
    segmented().write(other);
    new ByteString(bytes(" <<")).write(other);
    // 3 + 13 + 3 = 19 bytes.
    assertEquals(19, other.size);
    assertEquals(new ByteString(bytes(">> hello, world! <<")), new u(other, 19));
  }
}
