package encoders;

import java.io.IOException;

/** Writes the fields of one object through an ObjectEncoderContext. */
public interface ObjectEncoder<T> {
  /**
   * Writes the object's fields through ctx. Write failures surface as IOException.
   */
  void encode(T obj, ObjectEncoderContext ctx) throws IOException;
}
