/*
 * Holds the class-to-encoder maps used to write objects as protobuf bytes. A Builder collects
 * encoders and build() copies them into a registry. encode() runs the encoder registered for the
 * top-level object's class against a fresh ProtobufDataEncoderContext, which then resolves nested
 * values with all the maps and the fallback.
 */
package app.protobuf;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import encoderconfig.EncoderConfig;
import encoders.EncodingException;
import encoders.ObjectEncoder;
import encoders.ValueEncoder;

public final class ObjectEncoderRegistry {
  public final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
  public final Map<Class<?>, ValueEncoder<?>> valueEncoders;
  public final ObjectEncoder<Object> fallbackEncoder;

  public ObjectEncoderRegistry(
      Map<Class<?>, ObjectEncoder<?>> objectEncoders,
      Map<Class<?>, ValueEncoder<?>> valueEncoders,
      ObjectEncoder<Object> fallbackEncoder) {
    this.objectEncoders = objectEncoders;
    this.valueEncoders = valueEncoders;
    this.fallbackEncoder = fallbackEncoder;
  }

  public void encode(Object value, OutputStream outputStream) throws IOException {
    ProtobufDataEncoderContext ctx = new ProtobufDataEncoderContext(outputStream, this.objectEncoders, this.valueEncoders, this.fallbackEncoder);
    // A null value writes nothing and returns normally.
    if (value == null) {
      return;
    }
    // The lookup uses the exact class, so a subclass of a registered type is not found; the
    // fallback is not tried at this top level.
    ObjectEncoder<Object> encoder = (ObjectEncoder) this.objectEncoders.get(value.getClass());
    if (encoder != null) {
      encoder.encode(value, ctx);
      return;
    }
    throw new EncodingException("No encoder for " + value.getClass());
  }

  public static final class Builder implements EncoderConfig {
    public final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
    public final Map<Class<?>, ValueEncoder<?>> valueEncoders;
    public NoEncoderFound fallbackEncoder;

    public Builder() {
      this.valueEncoders = new HashMap<>();
      this.fallbackEncoder = NoEncoderFound.INSTANCE;
      this.objectEncoders = new HashMap<>();
    }

    @Override
    public <U> EncoderConfig registerEncoder(Class<U> clazz, ObjectEncoder<? super U> encoder) {
      this.objectEncoders.put(clazz, encoder);
      // Registering an object encoder drops any value encoder for the same class, so each class
      // keeps at most one kind of encoder.
      this.valueEncoders.remove(clazz);
      return this;
    }

    public ObjectEncoderRegistry build() {
      // The maps are copied, so later registrations on the builder do not change a registry that
      // was already built.
      return new ObjectEncoderRegistry(
          new HashMap(this.objectEncoders), new HashMap(this.valueEncoders), this.fallbackEncoder);
    }
  }
}
