/*
 * Represents a polynomial over a finite field as a coefficient array that the constructor trims,
 * so the degree is the length minus one and index 0 holds the leading term. Each operation builds
 * a new array and passes it back through the constructor, so results stay trimmed and no method
 * writes to this instance's array. divide loops over the other methods: it scales the divisor with
 * multiplyByMonomial and subtracts it with addOrSubtract until the remainder's degree is below the
 * divisor's.
 */
package app.reedsolomon;

/**
 * <p>
 * 伽罗华域上的多项式，系数从最高次幂排到常数项，且最高次系数不为 0（零多项式除外）。
 * </p>
 */
public final class GaloisPolynomial {

    public final GaloisField field;
    public final int[] coefficients;

    /**
     * Leading zero coefficients are dropped, so [0, 0, 3, 1] is 3x + 1; all zeros give [0].
     */
    public GaloisPolynomial(GaloisField field, int[] coefficients) {
        // An empty array is rejected because trimming always keeps at least one element.
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int first = 0;
        // Stops at the last index, so [0, 0, 0] keeps its final element and becomes [0].
        while (first < coefficients.length - 1 && coefficients[first] == 0) {
            first++;
        }
        int[] trimmed = new int[coefficients.length - first];
        System.arraycopy(coefficients, first, trimmed, 0, trimmed.length);
        this.coefficients = trimmed;
    }

    public int[] getCoefficients() {
        return coefficients;
    }

    public int getDegree() {
        return coefficients.length - 1;
    }

    public boolean isZero() {
        // After trimming, index 0 can be zero only for the single-element zero polynomial.
        return coefficients[0] == 0;
    }

    /**
     * @return x^degree 项的系数
     */
    public int getCoefficient(int degree) {
        // Counts from the low end: for [3, 1], degree 0 reads 1 and degree 1 reads 3; a degree
        // above getDegree gives a negative index and throws.
        return coefficients[coefficients.length - 1 - degree];
    }

    public GaloisPolynomial addOrSubtract(GaloisPolynomial other) {
        int[] longer = coefficients.length >= other.coefficients.length ? coefficients : other.coefficients;
        int[] shorter = longer == coefficients ? other.coefficients : coefficients;
        int[] sum = longer.clone();
        // Aligns the shorter array to the constant end: adding [a, b, c] and [d, e] gives offset
        // 1.
        int offset = longer.length - shorter.length;
        for (int i = 0; i < shorter.length; i++) {
            sum[offset + i] = GaloisField.addOrSubtract(sum[offset + i], shorter[i]);
        }
        // Leading terms can cancel, and the constructor trims them off.
        return new GaloisPolynomial(field, sum);
    }

    public GaloisPolynomial multiply(GaloisPolynomial other) {
        if (isZero() || other.isZero()) {
            return field.getZero();
        }
        int[] product = new int[coefficients.length + other.coefficients.length - 1];
        for (int i = 0; i < coefficients.length; i++) {
            for (int j = 0; j < other.coefficients.length; j++) {
                // Both arrays start at the top term, so index i + j holds the product's term of
                // that combined position.
                product[i + j] = GaloisField.addOrSubtract(product[i + j],
                        field.multiply(coefficients[i], other.coefficients[j]));
            }
        }
        return new GaloisPolynomial(field, product);
    }

    /**
     * @return 本多项式乘以 coefficient * x^degree
     */
    public GaloisPolynomial multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return field.getZero();
        }
        // The degree extra slots stay zero at the end, which shifts every term up by degree.
        int[] product = new int[coefficients.length + degree];
        for (int i = 0; i < coefficients.length; i++) {
            product[i] = field.multiply(coefficients[i], coefficient);
        }
        return new GaloisPolynomial(field, product);
    }

    /**
     * @return {商, 余数}
     */
    public GaloisPolynomial[] divide(GaloisPolynomial divisor) {
        if (divisor.isZero()) {
            throw new IllegalArgumentException("Divide by 0");
        }
        GaloisPolynomial quotient = field.getZero();
        GaloisPolynomial remainder = this;
        // Inverted once, as every round divides by the same leading coefficient.
        int inverseLead = field.inverse(divisor.getCoefficient(divisor.getDegree()));
        while (!remainder.isZero() && remainder.getDegree() >= divisor.getDegree()) {
            int degree = remainder.getDegree() - divisor.getDegree();
            // Chosen so the scaled divisor's leading term equals the remainder's and cancels.
            int scale = field.multiply(remainder.getCoefficient(remainder.getDegree()), inverseLead);
            quotient = quotient.addOrSubtract(field.buildMonomial(degree, scale));
            // The leading term drops out each round, so the degree falls and the loop ends.
            remainder = remainder.addOrSubtract(divisor.multiplyByMonomial(degree, scale));
        }
        return new GaloisPolynomial[]{quotient, remainder};
    }
}
