package m;

import java.io.Closeable;
import java.io.Flushable;

public interface v extends Closeable, Flushable {
  void a(e_2 buffer, long byteCount);

  /**
   * Redeclared without throws, so implementations cannot throw IOException.
   */
  @Override void flush();

  x f();

  @Override void close();
}
