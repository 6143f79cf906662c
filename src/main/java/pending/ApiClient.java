package pending;

/** The API client a pending task ran for; e() drops the finished task from it. */
public interface ApiClient {
    void e();
}
