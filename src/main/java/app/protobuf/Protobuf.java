package app.protobuf;

import java.lang.annotation.Annotation;

/** A field's protobuf config; ProtobufConfig holds the tag. */
public interface Protobuf extends Annotation {
  /**
   * Protobuf int encodings: plain varint, zigzag varint for signed values, or fixed width.
   */
  enum IntEncoding {
    DEFAULT,
    SIGNED,
    FIXED
  }
}
