/*
 * Appends Reed-Solomon check symbols to a data array over a given GaloisField. encode treats the
 * leading symbols as a polynomial, shifts it up by the check count and divides it by a generator
 * polynomial. It then writes the remainder into the array's tail. buildGenerator builds the
 * generators and stores them in cachedGenerators, which all calls on one encoder share and only
 * extend.
 */
package app.reedsolomon;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 实现 Reed-Solomon 编码：在给定的伽罗华域上计算纠错码，并写入数据的末尾。
 * </p>
 */
public final class ReedSolomonEncoder {

    // 伽罗华域
    public final GaloisField field;
    // 生成多项式缓存，下标为多项式的阶，为了避免重复计算
    public final List<GaloisPolynomial> cachedGenerators;

    public ReedSolomonEncoder(GaloisField field) {
        this.field = field;
        this.cachedGenerators = new ArrayList<>();
        // Index 0 holds the constant 1, the degree-0 generator that every later one is built on.
        cachedGenerators.add(new GaloisPolynomial(field, new int[]{1}));
    }

    // RS编码：
    //    info(x) 为由信息位构成的多项式，G(x) 为 t 阶生成多项式
    //    info(x) * x^t = Q(x) * G(x) + R(x)
    //    余数 R(x) 的系数即为 t 个纠错码
    // toEncode.length 包括预留的纠错码位置
    public void encode(int[] toEncode, int ecBytes) {

        if (ecBytes == 0) {
            throw new IllegalArgumentException("No error correction bytes");
        }
        // 信息位
        int dataBytes = toEncode.length - ecBytes;
        if (dataBytes <= 0) {
            throw new IllegalArgumentException("No data bytes provided");
        }
        // ecBytes 阶生成多项式，用于模运算
        GaloisPolynomial generator = buildGenerator(ecBytes);
        // infos
        int[] infoCoefficients = new int[dataBytes];
        System.arraycopy(toEncode, 0, infoCoefficients, 0, dataBytes);
        // info(x)
        GaloisPolynomial info = new GaloisPolynomial(field, infoCoefficients);
        // 进行 info(x) * x^t的运算，相当于把 info右移 t位，留出t个空位地方来放余数， t = ecBytes
        info = info.multiplyByMonomial(ecBytes, 1);
        // 运算后的分为 商与余数的元祖 [X[0],X[1]]
        GaloisPolynomial[] qr = info.divide(generator);
        // R(x) 余数
        GaloisPolynomial R = qr[1];

        // Example: toEncode length 10 with ecBytes 4 gives dataBytes 6. A remainder of 3
        // coefficients then gets 1 leading zero at index 6 and fills indexes 7 to 9.
        int[] RV = R.getCoefficients();
        // 余数的最前面需要补零 - 补零数量： ecBytes-(余数的数量)
        int numZeros = ecBytes - RV.length;
        for (int i = 0; i < numZeros; i++) {
            toEncode[dataBytes + i] = 0;
        }
      // 编码于 toEncode的末端
        System.arraycopy(RV, 0, toEncode, dataBytes + numZeros, RV.length);
    }

    public final GaloisPolynomial buildGenerator(int degree) {
        if (degree >= cachedGenerators.size()) {
            GaloisPolynomial lastGenerator = cachedGenerators.get(cachedGenerators.size() - 1);
            // Generator d is the previous one times (x + α^(d-1+base)), with the highest power
            // first; with base 1, degree 2 is (x+α)(x+α²). The value d-1+base must stay below the
            // field size.
            for (int d = cachedGenerators.size(); d <= degree; d++) {
                int[] values = new int[2];
                values[0] = 1;
                values[1] = field.exp(d - 1 + field.getGeneratorBase());
                GaloisPolynomial nextGenerator = lastGenerator.multiply(new GaloisPolynomial(field,values));
                cachedGenerators.add(nextGenerator);
                lastGenerator = nextGenerator;
            }
        }
        return cachedGenerators.get(degree);
    }

}
