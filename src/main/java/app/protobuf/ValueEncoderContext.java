/*
 * Handed to a ValueEncoder, it forwards one boolean or string to the owning
 * ProtobufDataEncoderContext under the field and skipDefault that encodeValue set. The committed
 * flag makes a second add throw until encodeValue resets it.
 */
package app.protobuf;

import java.io.IOException;

import encoders.EncodingException;
import encoders.FieldDescriptor;
import encoders.ValueEncodingContext;

public final class ValueEncoderContext implements ValueEncodingContext {
  public FieldDescriptor field;
  public final ProtobufDataEncoderContext encoder;
  public boolean committed = false;
  public boolean skipDefault = false;

  public ValueEncoderContext(ProtobufDataEncoderContext encoder) {
    this.encoder = encoder;
  }

  @Override
  public ValueEncodingContext add(boolean value) throws IOException {
    if (!this.committed) {
      this.committed = true;
      this.encoder.encodeInt32(this.field, value ? 1 : 0, this.skipDefault);
      return this;
    }
    throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
  }

  @Override
  public ValueEncodingContext add(String value) throws IOException {
    if (!this.committed) {
      this.committed = true;
      // The string goes through encodeValue, so it is written as length-prefixed UTF-8 and dropped
      // when empty if skipDefault is set.
      this.encoder.encodeValue(this.field, value, this.skipDefault);
      return this;
    }
    throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
  }
}
