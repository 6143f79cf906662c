package review;

import java.util.HashMap;

/** Review error codes: the message of each code and its anchor on the ReviewErrorCode page. */
public final class ReviewErrorCodes {
    /**
     * Raw maps keyed by Integer code; only code -1 is put here.
     */
    public static final HashMap MESSAGES = new HashMap();
    public static final HashMap ANCHORS = new HashMap();

    static {
        MESSAGES.put(-1, "No Play Store app is found on device or an unofficial version is installed.");
        ANCHORS.put(-1, "PLAY_STORE_NOT_FOUND");
    }
}
