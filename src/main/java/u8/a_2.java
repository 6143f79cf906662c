package u8;

import java.util.HashMap;

/** Review error codes: a = message, b = anchor of the code on the ReviewErrorCode page. */
public final class a_2 {
    public static final HashMap a = new HashMap();
    public static final HashMap b = new HashMap();

    static {
        a.put(-1, "No Play Store app is found on device or an unofficial version is installed.");
        b.put(-1, "PLAY_STORE_NOT_FOUND");
    }
}
