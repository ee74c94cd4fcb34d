/*
 * Contract with read taking a Buffer and count, plus timeout and close.
 */
package m;

import java.io.Closeable;

public interface w extends Closeable {
  long read(Buffer buffer, long byteCount);

  Timeout timeout();

  @Override void close();
}
