/*
 * A Future that also accepts a listener together with the Executor it should run on.
 */
package concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ListenableTask<V> extends Future<V>{
        void addListener(Runnable listener, Executor executor);
}
