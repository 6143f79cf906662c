package concurrent;

import java.util.concurrent.CompletableFuture;

/** A future completed by the task it stands for, through a Completer. */
public class DelegatingFuture extends CompletableFuture<Object> {
    /**
     * A marker type. FutureCompleter is its only implementation here.
     */
    public interface Completer {
    }

    public static final class FutureCompleter implements Completer {
        public final DelegatingFuture owner;

        public FutureCompleter(DelegatingFuture owner) {
            this.owner = owner;
        }

        public void fail(Exception e) {
            // Fails the owning future. A waiting get() then throws an ExecutionException wrapping
            // e.
            owner.completeExceptionally(e);
        }
    }
}
