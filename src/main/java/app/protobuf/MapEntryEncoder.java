/*
 * Writes one map entry as a nested message, with the key under field 1 and the value under field
 * 2, using the descriptors from ProtobufDataEncoderContext; the stateless INSTANCE is the
 * context's MAP_ENCODER.
 */
package app.protobuf;

import java.io.IOException;
import java.util.Map;

import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;

public final class MapEntryEncoder implements ObjectEncoder<Map.Entry<Object, Object>> {
  public static final MapEntryEncoder INSTANCE = new MapEntryEncoder();

  @Override
  public void encode(Map.Entry<Object, Object> entry, ObjectEncoderContext ctx) throws IOException {
    ctx.add(ProtobufDataEncoderContext.KEY_DESCRIPTOR, entry.getKey());
    ctx.add(ProtobufDataEncoderContext.VALUE_DESCRIPTOR, entry.getValue());
  }
}
