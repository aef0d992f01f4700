/*
 * Wraps CryptoUtil with a key that is the NO_WRAP Base64 form of a fixed literal. encrypt and
 * decrypt pass strings straight through, and decryptBytes first turns raw bytes into Base64 text.
 */
package app.identity;

import java.util.Random;

import android.util.Base64;
import app.util.CryptoUtil;

public class StringCipher
{
    public static Random random;
    public String key;

    public StringCipher() {
        key = "XwYp8WL8bm6S4wu6yEYmLGy4RRRdJDIhxCBdk3CiNZTwGoj1bScVZEeVp9vBiiIsgwDtqZHP8QLoFM6o6MRYjW8QqyrZBI654mqoUk5SOLDyzordzOU5QhYguEJh54q3K1KqMEXpdEQJJjs1Urqjm2s4jgPfCZ4hMuIjAMRrEQluA7FeoqWMJOwghcLcPVleQ8PLzAcaKidybmwhvNAxIyKRpbZlcDjNCcUvsJYvyzEA9VUIaHkIAJ62lpA3EE3H";
        key = Base64.encodeToString("XwYp8WL8bm6S4wu6yEYmLGy4RRRdJDIhxCBdk3CiNZTwGoj1bScVZEeVp9vBiiIsgwDtqZHP8QLoFM6o6MRYjW8QqyrZBI654mqoUk5SOLDyzordzOU5QhYguEJh54q3K1KqMEXpdEQJJjs1Urqjm2s4jgPfCZ4hMuIjAMRrEQluA7FeoqWMJOwghcLcPVleQ8PLzAcaKidybmwhvNAxIyKRpbZlcDjNCcUvsJYvyzEA9VUIaHkIAJ62lpA3EE3H".getBytes(), 2);
    }
    
    static {
        StringCipher.random = new Random();
    }
    
    public String decryptBytes(final byte[] array) {
        // Flag 2 is NO_WRAP, so the bytes become one unbroken Base64 line before CryptoUtil
        // receives them.
        return CryptoUtil.decrypt(this.key, Base64.encodeToString(array, 2));
    }
    
    public String encrypt(final String wholeString) {
        return CryptoUtil.encrypt(this.key, wholeString);
    }
    
    public String decrypt(final String decryptedString) {
        // The result is returned as CryptoUtil gives it, with no Base64 decode, unlike
        // GuardedCipher.decrypt.
        return CryptoUtil.decrypt(this.key, decryptedString);
    }
}
