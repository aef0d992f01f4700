package state;

/**
 * Whether a BaseDialog is showing (set on show, cleared on dismiss).
 */
public class DialogState {
    /**
     * One static flag serves all dialogs in the process.
     */
    public static boolean showing;
}
