/*
 * Writes objects in protobuf wire format to an output stream. Each field key is the descriptor's
 * tag shifted left by three, with the wire type in the low three bits. Integers and booleans
 * become varints, doubles and floats are fixed little-endian, and strings, byte arrays and nested
 * messages are length-prefixed. encodeValue dispatches on the runtime type, then tries registered
 * object encoders, value encoders, enums and finally the fallback. Nested messages are encoded
 * twice: once into a counting stream to learn their size, then for real.
 */
package app.protobuf;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import encoders.EncodingException;
import encoders.FieldDescriptor;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import encoders.ValueEncoder;

public final class ProtobufDataEncoderContext implements ObjectEncoderContext {
  public static final Charset UTF_8 = Charset.forName("UTF-8");
  public static final FieldDescriptor KEY_DESCRIPTOR;
  public static final FieldDescriptor VALUE_DESCRIPTOR;
  public static final MapEntryEncoder MAP_ENCODER;
  /**
   * Not final, because encodeNested swaps in a counting stream for the measuring pass.
   */
  public OutputStream outputStream;
  public final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
  public final Map<Class<?>, ValueEncoder<?>> valueEncoders;
  public final ObjectEncoder<Object> fallbackEncoder;
  /**
   * One ValueEncoderContext serves every value-encoder call; encodeValue resets its state before
   * each use.
   */
  public final ValueEncoderContext valueEncoderContext = new ValueEncoderContext(this);

  static {
    // Map entries use the usual protobuf map layout, with the key as field 1 and the value as
    // field 2.
    HashMap keyConfig = new HashMap();
    keyConfig.put(Protobuf.class, new ProtobufConfig(1));
    KEY_DESCRIPTOR =
        new FieldDescriptor(
            "key",
            Collections.unmodifiableMap(keyConfig),
            null);
    HashMap valueConfig = new HashMap();
    valueConfig.put(Protobuf.class, new ProtobufConfig(2));
    VALUE_DESCRIPTOR =
        new FieldDescriptor(
            "value",
            Collections.unmodifiableMap(valueConfig),
            null);
    MAP_ENCODER = MapEntryEncoder.INSTANCE;
  }

  public ProtobufDataEncoderContext(
      OutputStream outputStream,
      Map<Class<?>, ObjectEncoder<?>> objectEncoders,
      Map<Class<?>, ValueEncoder<?>> valueEncoders,
      ObjectEncoder<Object> fallbackEncoder) {
    this.outputStream = outputStream;
    this.objectEncoders = objectEncoders;
    this.valueEncoders = valueEncoders;
    this.fallbackEncoder = fallbackEncoder;
  }

  /**
   * Wire type 0 leaves the key's low bits at zero. For example, tag 1 with value 150 writes 0x08
   * 0x96 0x01. With skipDefault set, a zero writes nothing at all.
   */
  public ProtobufDataEncoderContext encodeInt32(
      FieldDescriptor fieldDescriptor, int value, boolean skipDefault) throws IOException {
    if (!skipDefault || value != 0) {
      writeVarint32(((ProtobufConfig) getProtobufConfig(fieldDescriptor)).tag << 3);
      writeVarint32(value);
    }
    return this;
  }

  /**
   * Same key as encodeInt32, but the value goes through writeVarint64, which can take up to ten
   * bytes.
   */
  public ProtobufDataEncoderContext encodeInt64(
      FieldDescriptor fieldDescriptor, long value, boolean skipDefault) throws IOException {
    if (!skipDefault || value != 0) {
      writeVarint32(((ProtobufConfig) getProtobufConfig(fieldDescriptor)).tag << 3);
      writeVarint64(value);
    }
    return this;
  }

  /**
   * Wire type 1 is followed by eight little-endian bytes; for example, tag 3 gives the key 0x19.
   */
  public ObjectEncoderContext encodeDouble(
      FieldDescriptor fieldDescriptor, double value, boolean skipDefault) throws IOException {
    if (!skipDefault || value != 0.0d) {
      writeVarint32((getFieldNumber(fieldDescriptor) << 3) | 1);
      this.outputStream.write(allocateLittleEndian(8).putDouble(value).array());
    }
    return this;
  }

  /**
   * The add overloads always pass skipDefault as true, so zero, false and empty values write no
   * bytes.
   */
  @Override
  public ObjectEncoderContext add(FieldDescriptor fieldDescriptor, double value) throws IOException {
    return encodeDouble(fieldDescriptor, value, true);
  }

  @Override
  public ObjectEncoderContext add(FieldDescriptor fieldDescriptor, boolean value) throws IOException {
    return encodeInt32(fieldDescriptor, value ? 1 : 0, true);
  }

  /**
   * Order matters here: Double is checked before the general Number branch, and Float gets its own
   * fixed32 form before it.
   */
  public ObjectEncoderContext encodeValue(
      FieldDescriptor fieldDescriptor, Object value, boolean skipDefault) throws IOException {
    // Null writes nothing, whatever skipDefault is.
    if (value == null) {
      return this;
    }
    if ((value instanceof CharSequence)) {
      CharSequence sequence = (CharSequence) value;
      // The length prefix counts UTF-8 bytes, not chars; for example, "é" is one char but has the
      // prefix 2.
      if (!skipDefault || sequence.length() != 0) {
        writeVarint32((getFieldNumber(fieldDescriptor) << 3) | 2);
        byte[] bytes = sequence.toString().getBytes(UTF_8);
        writeVarint32(bytes.length);
        this.outputStream.write(bytes);
      }
      return this;
    } else if ((value instanceof Collection)) {
      // Each element is written as its own field under the same tag, with skipDefault false, so
      // zeros and empty strings inside a collection are kept.
      for (Object element : (Collection) value) {
        encodeValue(fieldDescriptor, element, false);
      }
      return this;
    } else if ((value instanceof Map)) {
      // Each entry becomes a nested message under the map's field number; skipDefault false keeps
      // even an entry that encodes to zero bytes.
      for (Map.Entry entry : (Set<Map.Entry>) ((Map) value).entrySet()) {
        encodeNested(MAP_ENCODER, fieldDescriptor, entry, false);
      }
      return this;
    } else if ((value instanceof Double)) {
      return encodeDouble(fieldDescriptor, ((Double) value).doubleValue(), skipDefault);
    } else {
      if ((value instanceof Float)) {
        float floatValue = ((Float) value).floatValue();
        if (!skipDefault || floatValue != 0.0f) {
          // Wire type 5 is followed by four little-endian bytes.
          writeVarint32((getFieldNumber(fieldDescriptor) << 3) | 5);
          this.outputStream.write(allocateLittleEndian(4).putFloat(floatValue).array());
        }
        return this;
      } else if ((value instanceof Number)) {
        // Any other Number is narrowed with longValue(); for example, an Integer -1 becomes a
        // ten-byte varint.
        return encodeInt64(fieldDescriptor, ((Number) value).longValue(), skipDefault);
      } else {
        if ((value instanceof Boolean)) {
          return encodeInt32(
              fieldDescriptor, ((Boolean) value).booleanValue() ? 1 : 0, skipDefault);
        }
        if ((value instanceof byte[])) {
          byte[] bytes = (byte[]) value;
          if (!skipDefault || bytes.length != 0) {
            writeVarint32((getFieldNumber(fieldDescriptor) << 3) | 2);
            writeVarint32(bytes.length);
            this.outputStream.write(bytes);
          }
          return this;
        }
        // Lookups use the exact runtime class; an object encoder wins over a value encoder, and
        // either wins over the enum branches below.
        ObjectEncoder objectEncoder = this.objectEncoders.get(value.getClass());
        if (objectEncoder != null) {
          return encodeNested(objectEncoder, fieldDescriptor, value, skipDefault);
        }
        ValueEncoder valueEncoder = this.valueEncoders.get(value.getClass());
        if (valueEncoder != null) {
          // The shared context is reset before each call, so a value encoder may write only one
          // value.
          ValueEncoderContext context = this.valueEncoderContext;
          context.committed = false;
          context.field = fieldDescriptor;
          context.skipDefault = skipDefault;
          valueEncoder.encode(value, context);
          return this;
        } else if ((value instanceof ProtoEnum)) {
          // Both enum forms force skipDefault to true, so a zero-valued enum is dropped even
          // inside a collection.
          return encodeInt32(fieldDescriptor, ((ProtoEnum) value).getNumber(), true);
        } else {
          if ((value instanceof Enum)) {
            return encodeInt32(fieldDescriptor, ((Enum) value).ordinal(), true);
          }
          // Everything left goes to the fallback as a nested message; the Builder's default
          // fallback throws.
          return encodeNested(this.fallbackEncoder, fieldDescriptor, value, skipDefault);
        }
      }
    }
  }

  @Override
  public ObjectEncoderContext add(FieldDescriptor fieldDescriptor, Object value) throws IOException {
    return encodeValue(fieldDescriptor, value, true);
  }

  @Override
  public ObjectEncoderContext add(FieldDescriptor fieldDescriptor, int intValue) throws IOException {
    return encodeInt32(fieldDescriptor, intValue, true);
  }

  @Override
  public ObjectEncoderContext add(FieldDescriptor fieldDescriptor, long longValue) throws IOException {
    return encodeInt64(fieldDescriptor, longValue, true);
  }

  /**
   * The encoder runs twice, so it must produce the same bytes on each run. When skipDefault is
   * true and the measuring pass wrote nothing, no key or length is written either.
   */
  public <T> ProtobufDataEncoderContext encodeNested(
      ObjectEncoder<T> encoder, FieldDescriptor field, T value, boolean skipDefault)
      throws IOException {
    long size;
    // First pass only measures the nested message length.
    try (LengthCountingOutputStream countingStream = new LengthCountingOutputStream()) {
      OutputStream previous = this.outputStream;
      this.outputStream = countingStream;
      try {
        encoder.encode(value, this);
      } finally {
        // The real stream is restored even if the encoder throws during measuring.
        this.outputStream = previous;
      }
      size = countingStream.length;
    }
    if (!skipDefault || size != 0) {
      writeVarint32((getFieldNumber(field) << 3) | 2);
      // For example, a three-byte nested message at tag 2 is written as 0x12 0x03 followed by the
      // message bytes.
      writeVarint64(size);
      encoder.encode(value, this);
    }
    return this;
  }

  /**
   * Writes seven bits per byte, low group first, with the high bit set when more bytes follow; for
   * example, 300 gives 0xAC 0x02. The unsigned shift makes a negative value stop after five bytes.
   */
  public void writeVarint32(int value) throws IOException {
    int remaining = value;
    // -128 masks off the low seven bits, so the test checks whether any higher bits remain.
    while ((remaining & -128) != 0) {
      this.outputStream.write((remaining & 127) | 128);
      remaining >>>= 7;
    }
    this.outputStream.write(remaining & 127);
  }

  /**
   * The 64-bit form of writeVarint32; the int cast keeps only low bits, and those are masked to
   * seven anyway.
   */
  public void writeVarint64(long value) throws IOException {
    long remaining = value;
    while ((-128 & remaining) != 0) {
      this.outputStream.write((((int) remaining) & 127) | 128);
      remaining >>>= 7;
    }
    this.outputStream.write(((int) remaining) & 127);
  }

  /**
   * Returns a fresh buffer in little-endian order, the order the fixed32 and fixed64 fields above
   * use.
   */
  public static ByteBuffer allocateLittleEndian(int size) {
    return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
  }

  /**
   * Throws EncodingException when the descriptor has no Protobuf entry, and assumes that entry is
   * a ProtobufConfig.
   */
  public static int getFieldNumber(FieldDescriptor field) {
    Protobuf annotation = (Protobuf) field.properties.get(Protobuf.class);
    if (annotation != null) {
      return ((ProtobufConfig) annotation).tag;
    }
    throw new EncodingException("Field has no @Protobuf config");
  }

  /**
   * Reads the same map as getFieldNumber but returns the annotation itself; encodeInt32 and
   * encodeInt64 cast it to read the tag.
   */
  public static Protobuf getProtobufConfig(FieldDescriptor field) {
    Protobuf annotation = (Protobuf) field.properties.get(Protobuf.class);
    if (annotation != null) {
      return annotation;
    }
    throw new EncodingException("Field has no @Protobuf config");
  }
}
