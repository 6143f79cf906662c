package encoders;

import java.io.IOException;

/** Writes one object as a single scalar value. */
public interface ValueEncoder<T> {
  /**
   * Writes the object as one value through ctx, not as named fields.
   */
  void encode(T obj, ValueEncodingContext ctx) throws IOException;
}
