package modes;

import java.util.HashMap;

public final class ModeGroup {
  public static HashMap mapOf(Class<?> key, Object value) {
    HashMap map = new HashMap();
    map.put(key, value);
    return map;
  }
}
