/*
 * Wraps CryptoUtil with one key built at construction. decrypt adds a Base64 decode of the
 * decrypted text, while encrypt passes the text to CryptoUtil unchanged, with no Base64 step.
 */
package app.identity;

import android.util.Base64;
import app.util.CryptoUtil;
import util.StringUtils;

public class GuardedCipher
{
    public String key;
    
    public GuardedCipher() {
        this.key = "XwYp8WL8bm6S4wu6yEYmLGy4RRRdJDIhxCBdk3CiNZTwGoj1bScVZEeVp9vBiiIsgwDtqZHP8QLoFM6o6MRYjW8QqyrZBI654mqoUk5SOLDyzordzOU5QhYguEJh54q3K1KqMEXpdEQJJjs1Urqjm2s4jgPfCZ4hMuIjAMRrEQluA7FeoqWMJOwghcLcPVleQ8PLzAcaKidybmwhvNAxIyKRpbZlcDjNCcUvsJYvyzEA9VUIaHkIAJ62lpA3EE3H";
        // Flag 0 is Base64.DEFAULT, which wraps long output into lines and appends a newline, so
        // this key differs from StringCipher's NO_WRAP key built from the same literal.
        this.key = Base64.encodeToString("XwYp8WL8bm6S4wu6yEYmLGy4RRRdJDIhxCBdk3CiNZTwGoj1bScVZEeVp9vBiiIsgwDtqZHP8QLoFM6o6MRYjW8QqyrZBI654mqoUk5SOLDyzordzOU5QhYguEJh54q3K1KqMEXpdEQJJjs1Urqjm2s4jgPfCZ4hMuIjAMRrEQluA7FeoqWMJOwghcLcPVleQ8PLzAcaKidybmwhvNAxIyKRpbZlcDjNCcUvsJYvyzEA9VUIaHkIAJ62lpA3EE3H".getBytes(), 0);
    }
    
    public String decrypt(final String text) {
        // Decrypts the input, then Base64-decodes that result; a blank result returns null.
        final String encrypt = CryptoUtil.decrypt(this.key, text);
        if (!StringUtils.isBlank(encrypt)) {
            try {
                return new String(Base64.decode(encrypt, 0));
            }
            catch (IllegalArgumentException ex) {
                // Malformed Base64 in the decrypted text yields null instead of an exception.
                return null;
            }
        }
        return null;
    }
    
    public String encrypt(final String text) {
        return CryptoUtil.encrypt(this.key, text);
    }
}
