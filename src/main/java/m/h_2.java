package m;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** An immutable sequence of bytes held in one array. */
public class h_2 {
  private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
  private static final char[] BASE64_DIGITS =
      "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

  // The bytes; never modified. Null only in u, which keeps its bytes in segments.
  final byte[] g;

  // Cached hash code; 0 until computed.
  transient int f;

  public h_2(byte[] data) {
    this.g = data;
  }

  /** Returns the bytes from beginIndex (inclusive) to endIndex (exclusive). */
  public h_2 a(int beginIndex, int endIndex) {
    if (beginIndex < 0) throw new IllegalArgumentException("beginIndex < 0");
    if (endIndex > g.length) throw new IllegalArgumentException("endIndex > " + g.length);
    if (endIndex < beginIndex) throw new IllegalArgumentException("endIndex < beginIndex");
    if (beginIndex == 0 && endIndex == g.length) return this;
    return new h_2(Arrays.copyOfRange(g, beginIndex, endIndex));
  }

  /** The bytes decoded as UTF-8. */
  public String f() {
    return new String(g, StandardCharsets.UTF_8);
  }

  /** The bytes encoded as standard Base64, with padding. */
  public String i() {
    // Hand-written: java.util.Base64 needs Android API 26.
    StringBuilder out = new StringBuilder((g.length + 2) / 3 * 4);
    for (int i = 0; i < g.length; i += 3) {
      // Packs up to three bytes into 24 bits and writes them as four 6-bit digits.
      int n = (g[i] & 0xff) << 16;
      if (i + 1 < g.length) n |= (g[i + 1] & 0xff) << 8;
      if (i + 2 < g.length) n |= g[i + 2] & 0xff;
      out.append(BASE64_DIGITS[n >> 18 & 0x3f]).append(BASE64_DIGITS[n >> 12 & 0x3f]);
      out.append(i + 1 < g.length ? BASE64_DIGITS[n >> 6 & 0x3f] : '=');
      out.append(i + 2 < g.length ? BASE64_DIGITS[n & 0x3f] : '=');
    }
    return out.toString();
  }

  /** Returns this with A-Z replaced by a-z; other bytes are kept. */
  public h_2 l() {
    for (int i = 0; i < g.length; i++) {
      byte c = g[i];
      if (c < 'A' || c > 'Z') continue;
      // Copy only once an uppercase byte is found; the bytes before it are already lowercase.
      byte[] lowercase = g.clone();
      for (int j = i; j < lowercase.length; j++) {
        c = lowercase[j];
        if (c >= 'A' && c <= 'Z') lowercase[j] = (byte) (c - ('A' - 'a'));
      }
      return new h_2(lowercase);
    }
    return this;
  }

  /** The number of bytes. */
  public int j() {
    return g.length;
  }

  /** A copy of the bytes. */
  public byte[] m() {
    return g.clone();
  }

  /** The bytes as lowercase hex, two digits each. */
  public String n() {
    char[] result = new char[g.length * 2];
    int c = 0;
    for (byte b : g) {
      result[c++] = HEX_DIGITS[(b >> 4) & 0xf];
      result[c++] = HEX_DIGITS[b & 0xf];
    }
    return new String(result);
  }

  public byte a(int pos) {
    return g[pos];
  }

  /** True if the byteCount bytes at offset equal those of other at otherOffset. */
  public boolean a(int offset, byte[] other, int otherOffset, int byteCount) {
    return offset >= 0 && offset <= g.length - byteCount
        && otherOffset >= 0 && otherOffset <= other.length - byteCount
        && y.a(g, offset, other, otherOffset, byteCount);
  }

  public boolean a(int offset, h_2 other, int otherOffset, int byteCount) {
    // other checks both ranges and handles its own layout.
    return other.a(otherOffset, g, offset, byteCount);
  }

  /** Appends the bytes to buffer in one segment that shares this array. */
  public void a(e_2 buffer) {
    // A buffer never holds empty segments.
    if (g.length == 0) return;
    s segment = new s(g, 0, g.length, true, false);
    if (buffer.e == null) {
      segment.g = segment;
      segment.f = segment;
      buffer.e = segment;
    } else {
      buffer.e.g.a(segment);
    }
    buffer.f += g.length;
  }

  @Override public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof h_2)) return false;
    h_2 that = (h_2) o;
    return that.j() == g.length && that.a(0, g, 0, g.length);
  }

  @Override public int hashCode() {
    int result = f;
    return result != 0 ? result : (f = Arrays.hashCode(g));
  }

  @Override public String toString() {
    return "[size=" + g.length + " hex=" + n() + "]";
  }
}
