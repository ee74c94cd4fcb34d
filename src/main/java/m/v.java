/*
 * Contract with write taking a Buffer and count, plus flush, timeout and close.
 */
package m;

import java.io.Closeable;
import java.io.Flushable;

public interface v extends Closeable, Flushable {
  void write(Buffer buffer, long byteCount);

  @Override void flush();

  Timeout timeout();

  @Override void close();
}
