/*
 * Takes a single string or boolean value; each add may throw IOException.
 */
package encoders;

import java.io.IOException;

public interface ValueEncodingContext {
  ValueEncodingContext add(String value) throws IOException;

  ValueEncodingContext add(boolean value) throws IOException;
}
