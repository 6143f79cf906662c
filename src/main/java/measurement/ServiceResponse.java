package measurement;

/** The bound remote measurement service. */
public interface ServiceResponse {
}
