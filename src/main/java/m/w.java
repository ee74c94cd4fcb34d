package m;

import java.io.Closeable;

public interface w extends Closeable {
  long b(e_2 buffer, long byteCount);

  x f();

  /**
   * Redeclared without throws, so implementations cannot throw IOException.
   */
  @Override void close();
}
