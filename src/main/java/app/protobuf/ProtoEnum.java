package app.protobuf;

/** An enum value written as its protobuf number. */
public interface ProtoEnum {
  /**
   * The value's protobuf number, written instead of its name or ordinal.
   */
  int getNumber();
}
