/*
 * MAC contract used by Pbkdf2: update keys it, then doFinal returns the MAC of M.
 */
package app.pbkdf2;

public interface MacFunction {
    public int getMacLength();

    public void update(byte[] key);

    public byte[] doFinal(byte[] M);
}
