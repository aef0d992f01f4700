package context;

/**
 * The context that carries nothing.
 */
public final class EmptyExecutionContext implements ExecutionContext {
    /**
     * The only instance, since the constructor is private, so it can be compared by reference.
     */
    public static final EmptyExecutionContext INSTANCE = new EmptyExecutionContext();

    private EmptyExecutionContext() {
    }

    @Override
    public String toString() {
        return "EmptyExecutionContext";
    }
}
