package encoders;

import java.util.Map;

/** A field's name and its properties by annotation type (the Protobuf config holds the tag). */
public final class FieldDescriptor {
  public final String name;
  public final Map<Class<?>, Object> properties;

  /**
   * The third argument is not kept.
   */
  public FieldDescriptor(String name, Map<Class<?>, Object> properties, Object unused) {
    this.name = name;
    this.properties = properties;
  }
}
