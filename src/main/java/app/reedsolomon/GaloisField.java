package app.reedsolomon;

/**
 * <p>
 * 在伽罗华域（Galois field）中执行算术运算的逻辑。在 Reed-Solomon
 * 编码中, 可以用于计算纠错编码值。
 * </p>
 */
public final class GaloisField {

    // 4201 x^12 + x^6 + x^5 + x^3 + 1
    public static final GaloisField GF_4096 = new GaloisField(0x1069, 4096, 1);
    // 1033 x^10 + x^3 + 1
    public static final GaloisField GF_1024 = new GaloisField(0x409, 1024, 1);
    // 67 x^6 + x + 1
    public static final GaloisField GF_64 = new GaloisField(0x43, 64, 1);
    // 19 x^4 + x + 1
    public static final GaloisField GF_16 = new GaloisField(0x13, 16, 1);
    // 285 x^8 + x^4 + x^3 + x^2 + 1
    public static final GaloisField GF_256_ZERO_BASE = new GaloisField(0x11D, 256, 0);
    // 301   x^8 + x^5 + x^3 + x^2 + 1
    public static final GaloisField GF_256_ONE_BASE = new GaloisField(0x12D, 256, 1);
    // 301   x^8 + x^5 + x^3 + x^2 + 1
    public static final GaloisField GF_256_DEFAULT = GaloisField.GF_256_ONE_BASE;
    // 67 x^6 + x + 1
    public static final GaloisField GF_64_DEFAULT = GaloisField.GF_64;

    public final int size; // 有限域的阶
    public final int primitive; // 本原多项式
    public final int[] expTable; // 伽罗华域 下，每个元素的 α^i运算结果
    public final int[] logTable; // 伽罗华域 下，每个元素的 Log(i)运算结果
    public final GaloisPolynomial zero; // 伽罗华域 下 0多项式
    public final GaloisPolynomial one; // 伽罗华域 下 1多项式
    // 生成多项式的起始幂次
    public final int generatorBase;

    /**
     * size is used as a power of two. Reduction masks with size-1, and the top bit of primitive
     * equals size, for example 0x13 for 16.
     */
    public GaloisField(int primitive, int size, int generatorBase) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = generatorBase;

        expTable = new int[size];
        logTable = new int[size];
        // α^0,  α^1
        // x 表示  α^i 的系数（在伽罗华域下）
        int x = 1;
        // Example in GF(16) with primitive 0x13: doubling α^3 = 8 gives 16, which reduces to 16 ^
        // 19 = 3, so α^4 = 3.
        for (int i = 0; i < size; i++) {
            // 逐个记录 α^i
            expTable[i] = x;
            // 由于 α是 2乘法因子， 乘2就是更新 α^k位置
            x = x << 1; // we multiply by 2
            // 超出域的范围时，用本原多项式约简
            if (x >= size) {
                // 取低k位
                x = (x ^ primitive) & (size - 1);
            }
        }
        // logTable[p]  = i,  p = α^i
        for (int i = 0; i < size - 1; i++) {
            // Stops at size-2. For a primitive polynomial expTable[size-1] is 1 again, and writing
            // it would set log(1) to size-1.
            logTable[expTable[i]] = i;
        }
        // logTable[0] == 0 but this should never be used
        zero = new GaloisPolynomial(this, new int[]{0});
        one = new GaloisPolynomial(this, new int[]{1});
    }

    public int getSize() {
        return size;
    }


    /**
     * @return 生成多项式的起始幂次
     */
    public int getGeneratorBase() {
        return generatorBase;
    }

    public GaloisPolynomial getZero() {
        return zero;
    }

    public GaloisPolynomial getOne() {
        return one;
    }

    /**
     * @return 伽罗华域中 α^power的值
     */
    public int exp(int power) {
        // power must lie in 0..size-1. Larger powers are not reduced here.
        return expTable[power];
    }

    /**
     * @return p的Log(x)值
     */
    public int log(int p) {
        // 0 has no logarithm, and its table slot holds 0, the same value as log(1).
        if (p == 0) {
            throw new IllegalArgumentException();
        }
        return logTable[p];
    }

    /**
     * 以单项式 c x^degree 创建 GaloisPolynomial
     * 就是系数为 coefficient，多项式度为 degree的多项式
     */
    public GaloisPolynomial buildMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return zero;
        }
        // 创建 degree+1 个元素
        int[] coefficients = new int[degree + 1];
        // 将最高位填充 coefficient
        coefficients[0] = coefficient;
        // Coefficients run from the highest power down: degree 2 with coefficient 5 gives [5, 0,
        // 0].
        return new GaloisPolynomial(this, coefficients);
    }

    /**
     * @return p 在伽罗华域中的乘法逆元
     */
    public int inverse(int p) {
        // The index stays in 1..size-1. p = 1 reads expTable[size-1], which is 1.
        if (p == 0) {
            throw new ArithmeticException();
        }
        // α^x 的逆元为 α^(size-1-x)
        return expTable[size - logTable[p] - 1];
    }

    /**
     * @return a*b 在伽罗华域中
     */
    public int multiply(int a, int b) {
        // a*0 == 0
        if (a == 0 || b == 0) {
            // Otherwise the logs add modulo size-1. In GF(16), α^10 · α^9 = α^19 = α^4 = 3.
            return 0;
        }
        // a*b = a^z × a^y = a^(z+y)，先计算幂，再转十进制
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

    /**
     * In characteristic 2, adding and subtracting are both XOR, so 5 + 3 and 5 - 3 both give 6.
     */
    public static int addOrSubtract(int a, int b) {
        return a ^ b;
    }

    @Override
    public String toString() {
        // GF_16 prints as GF(0x13,16).
        return "GF(0x" + Integer.toHexString(primitive) + ',' + size + ')';
    }

}
