package paths;

/**
 * Paths of downloaded files: a folder and a name joined by "/".
 */
public final class UrlBuilder {

    public static String build(String dir, String name) {
        // Joins with a single "/": build("a", "b") gives "a/b".
        return dir + "/" + name;
    }
}
