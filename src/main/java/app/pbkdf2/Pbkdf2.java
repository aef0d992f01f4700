/*
 * Derives key bytes from a password in PBKDF2 style. deriveKey converts the password to bytes and
 * keys the shared mac field with them through feed. It then passes the params' secret as salt,
 * with the iteration count, to deriveBlocks, which fills each MAC-sized block through
 * computeBlock. feed creates an HmacFunction from the params' label only when no MacFunction was
 * supplied.
 */
package app.pbkdf2;

import java.util.Objects;

import net.lingala.zip4j.util.Zip4jUtil;

/**
 * 从给定字符填充生成密钥
 *
 * @see KeyParams
 */
public class Pbkdf2 {
    public KeyParams params;

    public MacFunction mac;

    public Pbkdf2(KeyParams params) {
        this(params, null);
    }

    public final void feed(byte[] passBS) {
        if (mac == null) {
            mac = new HmacFunction(params.getLabel());
        }
        mac.update(passBS);
    }

    public final int ceilDiv(int x, int y) {
        // Rounds up for positive y: 40 and 32 give 1 + 1 = 2, and 64 and 32 give 2 + 0 = 2.
        return x / y + (x % y > 0 ? 1 : 0);
    }

    public byte[] deriveKey(char[] pass, int keyLength, boolean lower) {
        Objects.requireNonNull(pass);
        byte[] passBS = Zip4jUtil.convertCharArrayToByteArray(pass, lower);
        feed(passBS);
        int realKeyLength;
        // Zero asks for exactly one MAC length of output.
        if (keyLength == 0) {
            realKeyLength = mac.getMacLength();
        } else {
            realKeyLength = keyLength;
        }
        return deriveBlocks(mac, params.getSecret(), params.getIterations(), realKeyLength);
    }

    public final void computeBlock(byte[] target, int targetRightPos, MacFunction mac, byte[] saltBS, int iterations, int blockId) {
        int step = mac.getMacLength();
        byte[] rs = new byte[step];
        // 准备 saltedInt
        byte[] saltedInt = new byte[saltBS.length + 4];
        // 将salt复制到 saltedInt头部
        System.arraycopy(saltBS, 0, saltedInt, 0, saltBS.length);
        // 写入块序号
        writeInt(saltedInt, saltBS.length, blockId);
        // rs starts at zero, so zero iterations leave the block all zeros. With HmacFunction, each
        // Mac.doFinal resets the Mac but keeps its key, so every round uses the password key.
        byte[] U = saltedInt;
        // 根据迭代次数反复计算 U
        for (int i = 0; i < iterations; i++) {
            U = mac.doFinal(U); // U 一遍遍应用于 doFinal，第一次 U = saltedInt，之后 U = 上一次的结果
            // Xor - 运算结果保存于 rs
            for (int j = 0; j < rs.length; j++) {
                rs[j] = (byte) (rs[j] ^ U[j]);
            } // 将每一次 U = doFinal的结果都进行xor 运算
        }
        // 将该块的结果写入 target 的对应位置
        System.arraycopy(rs, 0, target, targetRightPos, step);
    }

    public final void xorInto(byte[] target, byte[] Y) {
        for (int i = 0; i < target.length; i++) {
            target[i] = (byte) (target[i] ^ Y[i]);
        }
    }

    public final byte[] deriveBlocks(final MacFunction mac, final byte[] saltBS, final int iterations,
            final int keyLength) {
        byte[] saltBS3 = saltBS;
        // A null salt counts as empty, so each first MAC input is just the 4-byte block number.
        if (saltBS3 == null) {
            saltBS3 = new byte[0];
        }
        // mac 的长度即单次DK生成的长度
        final int wsize = mac.getMacLength();
        // 分块次数，因为 keyLength可能不为 hmac的输出长度的整数倍，所以应该向上取整
        final int blocks = ceilDiv(keyLength, wsize);
        // 最后一块实际需要的长度
        final int lastBlockSize = keyLength - (blocks - 1) * wsize;
        // 最终结果
        byte[] target = new byte[blocks * wsize];
        int targetRightPos = 0;
        // 每一块的具体运算
        for (int i = 1; i <= blocks; i++) {
            computeBlock(target, targetRightPos, mac, saltBS3, iterations, i);
            targetRightPos += wsize;
        }
        // 截取合适长度使其与 keyLength相等
        if (lastBlockSize < wsize) {
            byte[] rs = new byte[keyLength];
            System.arraycopy(target, 0, rs, 0, keyLength);
            target = rs;
        }
        return target;
    }

    public void writeInt(byte[] ary, int pos, int i) {
        // Big-endian for non-negative i: block 1 writes 00 00 00 01, and each cast keeps the low 8
        // bits of its quotient.
        ary[pos] = (byte) (i / (1 << 24));
        ary[pos + 1] = (byte) (i / (1 << 16));
        ary[pos + 2] = (byte) (i / (1 << 8));
        ary[pos + 3] = (byte) (i);
    }

    public Pbkdf2(KeyParams params, MacFunction macFunction) {
        this.params = params;
        this.mac = macFunction;
    }
}
