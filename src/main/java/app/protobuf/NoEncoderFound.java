/*
 * Fallback encoder that never writes bytes: any object that reaches it raises an EncodingException
 * naming the object's class.
 */
package app.protobuf;

import encoders.EncodingException;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;

public final class NoEncoderFound implements ObjectEncoder<Object> {
  public static final NoEncoderFound INSTANCE = new NoEncoderFound();

  @Override
  public void encode(Object obj, ObjectEncoderContext ctx) {
    throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
  }
}
