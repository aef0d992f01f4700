package webhistory;

/**
 * Shared web history state: when pendingClear is set, the next page finish or error clears the
 * WebView's back history once.
 */
public class HistoryState {
    /**
     * volatile, so a set on one thread is seen by the WebView's thread.
     */
    public static volatile boolean pendingClear;
}
