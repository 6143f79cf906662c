package cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class CacheKeys {
  public static Map copyOf(Map map) {
    return Collections.unmodifiableMap(new HashMap(map));
  }
}
