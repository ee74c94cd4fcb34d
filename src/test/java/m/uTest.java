package m;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class uTest {
  private final h_2 flat = new h_2(bytes("hello, world!"));

  /** "hel" | "lo, wo" | "rld!", each segment inside a larger array at its own pos. */
  private static u segmented() {
    s head = new s(bytes("#hel"), 1, 4, false, true);
    head.f = head;
    head.g = head;
    head.a(new s(bytes("lo, wo##"), 0, 6, false, true)).a(new s(bytes("##rld!"), 2, 6, false, true));
    e_2 buffer = new e_2();
    buffer.e = head;
    buffer.f = 13;
    return new u(buffer, 13);
  }

  private static byte[] bytes(String s) {
    return s.getBytes(UTF_8);
  }

  @Test public void readsLikeTheFlatByteString() {
    u segmented = segmented();
    assertEquals(13, segmented.j());
    assertEquals('h', segmented.a(0));
    assertEquals('l', segmented.a(3));
    assertEquals('!', segmented.a(12));
    assertArrayEquals(flat.m(), segmented.m());
    assertEquals(new h_2(bytes("llo, wor")), segmented.a(2, 10));
  }

  @Test public void equalsFlatBothWays() {
    u segmented = segmented();
    assertEquals(flat, segmented);
    assertEquals(segmented, flat);
    assertEquals(flat.hashCode(), segmented.hashCode());
    assertNotEquals(new h_2(bytes("hello, world?")), segmented);
  }

  @Test public void rangeEqualityCrossesSegments() {
    u segmented = segmented();
    // Bytes 1 to 9 span all three segments.
    assertTrue(segmented.a(1, bytes("_ello, wor"), 1, 9));
    assertTrue(segmented.a(1, new h_2(bytes("ello, wor")), 0, 9));
    assertFalse(segmented.a(1, bytes("ello, woX"), 0, 9));
    // A range past the end of either side is false, not an exception.
    assertFalse(flat.a(0, bytes("hello"), 0, 9));
  }

  @Test public void writesIntoAnotherBuffer() {
    e_2 other = new e_2();
    new h_2(bytes(">> ")).a(other);
    segmented().a(other);
    new h_2(bytes(" <<")).a(other);
    assertEquals(19, other.f);
    assertEquals(new h_2(bytes(">> hello, world! <<")), new u(other, 19));
  }
}
