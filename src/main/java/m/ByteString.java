package m;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** An immutable sequence of bytes held in one array. */
public class ByteString {
  private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
  private static final char[] BASE64_DIGITS =
      "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

  // The bytes; never modified. Null only in u, which keeps its bytes in segments.
  final byte[] data;

  // Cached hash code; 0 until computed.
  transient int hashCode;

  public ByteString(byte[] data) {
    this.data = data;
  }

  /** Returns the bytes from beginIndex (inclusive) to endIndex (exclusive). */
  public ByteString substring(int beginIndex, int endIndex) {
    if (beginIndex < 0) throw new IllegalArgumentException("beginIndex < 0");
    if (endIndex > data.length) throw new IllegalArgumentException("endIndex > " + data.length);
    if (endIndex < beginIndex) throw new IllegalArgumentException("endIndex < beginIndex");
    if (beginIndex == 0 && endIndex == data.length) return this;
    return new ByteString(Arrays.copyOfRange(data, beginIndex, endIndex));
  }

  /** The bytes decoded as UTF-8. */
  public String utf8() {
    return new String(data, StandardCharsets.UTF_8);
  }

  /** The bytes encoded as standard Base64, with padding. */
  public String base64() {
    // Hand-written: java.util.Base64 needs Android API 26.
    StringBuilder out = new StringBuilder((data.length + 2) / 3 * 4);
    for (int i = 0; i < data.length; i += 3) {
      // Packs up to three bytes into 24 bits and writes them as four 6-bit digits.
      int n = (data[i] & 0xff) << 16;
      if (i + 1 < data.length) n |= (data[i + 1] & 0xff) << 8;
      if (i + 2 < data.length) n |= data[i + 2] & 0xff;
      out.append(BASE64_DIGITS[n >> 18 & 0x3f]).append(BASE64_DIGITS[n >> 12 & 0x3f]);
      out.append(i + 1 < data.length ? BASE64_DIGITS[n >> 6 & 0x3f] : '=');
      out.append(i + 2 < data.length ? BASE64_DIGITS[n & 0x3f] : '=');
    }
    return out.toString();
  }

  /** Returns this with A-Z replaced by a-z; other bytes are kept. */
  public ByteString toAsciiLowercase() {
    for (int i = 0; i < data.length; i++) {
      byte c = data[i];
      if (c < 'A' || c > 'Z') continue;
      // Copy only once an uppercase byte is found; the bytes before it are already lowercase.
      byte[] lowercase = data.clone();
      for (int j = i; j < lowercase.length; j++) {
        c = lowercase[j];
        if (c >= 'A' && c <= 'Z') lowercase[j] = (byte) (c - ('A' - 'a'));
      }
      return new ByteString(lowercase);
    }
    return this;
  }

  /** The number of bytes. */
  public int size() {
    return data.length;
  }

  /** A copy of the bytes. */
  public byte[] toByteArray() {
    return data.clone();
  }

  /** The bytes as lowercase hex, two digits each. */
  public String hex() {
    char[] result = new char[data.length * 2];
    int c = 0;
    for (byte b : data) {
      result[c++] = HEX_DIGITS[(b >> 4) & 0xf];
      result[c++] = HEX_DIGITS[b & 0xf];
    }
    return new String(result);
  }

  public byte getByte(int pos) {
    return data[pos];
  }

  /** True if the byteCount bytes at offset equal those of other at otherOffset. */
  public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
    return offset >= 0 && offset <= data.length - byteCount
        && otherOffset >= 0 && otherOffset <= other.length - byteCount
        && Util.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
  }

  public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
    // other checks both ranges and handles its own layout.
    return other.rangeEquals(otherOffset, data, offset, byteCount);
  }

  /** Appends the bytes to buffer in one segment that shares this array. */
  public void write(Buffer buffer) {
    // A buffer never holds empty segments.
    if (data.length == 0) return;
    Segment segment = new Segment(data, 0, data.length, true, false);
    if (buffer.head == null) {
      segment.prev = segment;
      segment.next = segment;
      buffer.head = segment;
    } else {
      buffer.head.prev.push(segment);
    }
    buffer.size += data.length;
  }

  @Override public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof ByteString)) return false;
    ByteString that = (ByteString) o;
    return that.size() == data.length && that.rangeEquals(0, data, 0, data.length);
  }

  @Override public int hashCode() {
    int result = hashCode;
    return result != 0 ? result : (hashCode = Arrays.hashCode(data));
  }

  @Override public String toString() {
    return "[size=" + data.length + " hex=" + hex() + "]";
  }
}
