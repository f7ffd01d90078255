/*
 * Encrypts data of any length with the built-in RSA public key by cutting it into blocks that each
 * fit one PKCS#1 operation and joining the ciphertexts.
 */
package com.talvalio.kzjs.utils.system;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密（请求参数 param 用）
 * 公钥为 Base64 的 X.509 编码，私钥只在服务端。
 */
public class RSUtils {
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCZdrpNQ4tZiwSfCRP/336G/r19KJOpZrPUHHJNDkVnwSC4IKnFo27x3Yal29Ul2a8zgD1K3b5LH2DF1OGoIpPoIbmRocOrmKh4SWI0jq73n2xDWTaAK9QRUV2js6O5ajub3MrNDs26uu3YtDC/+6FtQUaD1/y+5lBHo9QBMn8qDQIDAQAB";

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * 公钥分段加密：每段 密钥位数/8-11 字节，密文依次拼接
     */
    public static byte[] encryptByPublicKeyForSpilt(byte[] data) throws Exception {
        byte[] keyBytes = android.util.Base64.decode(PUBLIC_KEY, android.util.Base64.NO_WRAP);
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        // PKCS#1 v1.5 padding takes 11 bytes of each block, so a 2048-bit modulus would give 256 -
        // 11 = 245 data bytes per block.
        int blockSize = ((RSAPublicKey) publicKey).getModulus().bitLength() / 8 - 11;
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With 245 bytes per block, 300 bytes split into 245 and 55, each giving a full
        // modulus-sized ciphertext, so 512 bytes come out; empty input skips the loop and returns
        // an empty array.
        for (int offset = 0; offset < data.length; offset += blockSize) {
            out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
        }
        return out.toByteArray();
    }
}
