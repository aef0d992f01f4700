package coroutines;

import java.io.Closeable;

/**
 * A dispatcher backed by its own threads. Closing releases them; the base owns none.
 */
public abstract class ExecutorTaskDispatcher extends TaskDispatcher implements Closeable {

    /**
     * A no-op here; subclasses that own threads override it to release them.
     */
    @Override
    public void close() {
    }
}
