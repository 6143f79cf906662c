/*
 * Checks that ObjectEncoderRegistry writes a registered object, and a registered object nested
 * inside it, as protobuf bytes. Each field's tag comes from the ProtobufConfig stored under the
 * Protobuf key of its descriptor.
 */
package app.protobuf;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

import org.junit.Test;

import encoders.FieldDescriptor;

public class ObjectEncoderRegistryTest {
  static final class Point {
    final long x;
    final String name;

    Point(long x, String name) {
      this.x = x;
      this.name = name;
    }
  }

  static final class Line {
    final Point start;

    Line(Point start) {
      this.start = start;
    }
  }

  /**
   * Builds a descriptor whose only annotation is a ProtobufConfig carrying the tag.
   */
  static FieldDescriptor field(String name, int tag) {
    return new FieldDescriptor(name, Collections.singletonMap(Protobuf.class, new ProtobufConfig(tag)), null);
  }

  @Test
  public void encodesNestedMessageAsProtobufBytes() throws Exception {
    // Tags are per message, so start can reuse tag 1 inside Line.
    FieldDescriptor x = field("x", 1), name = field("name", 2), start = field("start", 1);
    ObjectEncoderRegistry.Builder builder = new ObjectEncoderRegistry.Builder();
    builder.registerEncoder(Point.class, (p, ctx) -> ctx.add(x, p.x).add(name, p.name));
    // Because Point has its own encoder, start is written as a nested message.
    builder.registerEncoder(Line.class, (l, ctx) -> ctx.add(start, l.start));
    ByteArrayOutputStream out = new ByteArrayOutputStream();

    builder.build().encode(new Line(new Point(150, "hi")), out);

    // field 1 length 7 { field 1 varint 150, field 2 "hi" }
    assertArrayEquals(new byte[] {0x0a, 7, 0x08, (byte) 0x96, 0x01, 0x12, 2, 'h', 'i'}, out.toByteArray());
  }
}
