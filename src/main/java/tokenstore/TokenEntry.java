package tokenstore;

/** A stored auth token with the time it was issued and how long it lives, in seconds. */
public final class TokenEntry {
    private final String token;
    private final long issuedAtSeconds;
    private final long lifetimeSeconds;

    /**
     * Expiry is issuedAtSeconds + lifetimeSeconds: issued at 1000 with lifetime 3600 gives 4600.
     */
    public TokenEntry(String token, long issuedAtSeconds, long lifetimeSeconds) {
        this.token = token;
        this.issuedAtSeconds = issuedAtSeconds;
        this.lifetimeSeconds = lifetimeSeconds;
    }

    public String getToken() {
        return token;
    }

    public long getLifetimeSeconds() {
        return lifetimeSeconds;
    }

    public long getIssuedAtSeconds() {
        return issuedAtSeconds;
    }
}
