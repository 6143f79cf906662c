/*
 * Implements the Protobuf annotation interface by hand and carries only a field tag. Field
 * descriptors store an instance under Protobuf.class, and the encoder context reads the tag back
 * by casting to this class.
 */
package app.protobuf;

import java.lang.annotation.Annotation;

public final class ProtobufConfig implements Protobuf {
  public final int tag;

  public ProtobufConfig(int tag) {
    this.tag = tag;
  }

  @Override
  public Class<? extends Annotation> annotationType() {
    return Protobuf.class;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof Protobuf)) {
      return false;
    }
    ProtobufConfig proto = (ProtobufConfig) obj;
    if (this.tag != proto.tag) {
      return false;
    }
    // Both sides are DEFAULT, so equality rests on the tag alone.
    return Protobuf.IntEncoding.DEFAULT.equals(Protobuf.IntEncoding.DEFAULT);
  }

  @Override
  public int hashCode() {
    return (14552422 ^ this.tag) + (Protobuf.IntEncoding.DEFAULT.hashCode() ^ 2041407134);
  }

  @Override
  public String toString() {
    return "@com.google.firebase.encoders.proto.Protobuf("
        + "tag="
        + this.tag
        + ", intEncoding="
        + Protobuf.IntEncoding.DEFAULT
        + ")";
  }
}
