/*
 * Base state shared by tokenizer subclasses: a 256-slot character table, an optional target token,
 * a listener set and a priority that starts at 40.
 */
package app.lexer;

import java.util.Collections;
import java.util.EventListener;
import java.util.IdentityHashMap;
import java.util.Set;

public abstract class Tokenizer {

    public final CharTable charTable = new CharTable();

    // Four-byte marker "sALT"
    public static final byte[] keyBytes = new byte[] {0x73, 0x41, 0x6C, 0x54};

    public Token target = null;

    /**
     * Membership goes by reference identity, not equals, so two equal listener objects can both be
     * added.
     */
    public final Set<EventListener> listeners = Collections.newSetFromMap(new IdentityHashMap<>());

    public short priority = 40;

    public void setTarget(Token target) {
        this.target = target;
    }

    /**
     * The int is narrowed to short, so values outside -32768..32767 wrap; for example 70000 is
     * stored as 4464.
     */
    public void setPriority(int priority) {
        this.priority = (short)priority;
    }
}
