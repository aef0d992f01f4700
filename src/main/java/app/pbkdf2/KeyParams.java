/*
 * Plain holder for key-derivation inputs: label, algorithm name, secret, salt and iteration count.
 * Fields are public and the arrays are stored as given. Pbkdf2 reads the label, secret and
 * iterations through the getters.
 */
package app.pbkdf2;

public class KeyParams {
    public String algorithm;
    public byte[] salt;
    public byte[] secret;
    public int iterations;
    public String label;

    public KeyParams(String label, String algorithm, byte[] secret, int iterations) {
        this(label, algorithm, secret, iterations, null);
    }

    public byte[] getSecret() {
        return secret;
    }

    public int getIterations() {
        return iterations;
    }

    public String getLabel() {
        return label;
    }

    public KeyParams(String label, String algorithm, byte[] secret, int iterations,
            byte[] salt) {
        this.label = label;
        this.algorithm = algorithm;
        this.secret = secret;
        this.iterations = iterations;
        this.salt = salt;
    }
}
