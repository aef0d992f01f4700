/*
 * Encrypts text with AES and handles RSA keys and RSA encryption, passing keys and data as Base64
 * strings. encode uses the string key's bytes directly as an AES key. The RSA helpers generate
 * 2048-bit key pairs, export them as Base64, and rebuild keys from that form for PKCS#1 encryption
 * and decryption with either key. Errors inside the try blocks become an empty string or null
 * rather than exceptions.
 */
package com.selmero.reader.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * RSA工具类
 */
public class RsaUtils {

	/**
	 * AES/ECB/PKCS7Padding
	 */
	private final static String ALGORITHMSTR = "AES/ECB/PKCS7Padding";
	/**
	 * Key algorithm for SecretKeySpec; the cipher's mode and padding come from ALGORITHMSTR.
	 */
	private static final String ALGORITHM = "AES";


	/**
	 * 利用aes原理加密
	 * @param content 原字符串
	 * @param key 密钥
	 * @return
	 */
	public static String encode(String content, String key) {
		// Empty content, or a null or empty key, returns the input unchanged and unencrypted.
		if (TextUtils.isEmpty(content) || key == null || key.isEmpty() ) {
			return content;
		}
		String encodeBytes = "";

			try {
				// DEFAULT Base64 output contains line breaks, which the next step strips to give
				// one line; any encryption error yields an empty string.
				encodeBytes = Base64.encodeToString(encrypt(key, content), Base64.DEFAULT);
				if (encodeBytes.contains("\n")) {   //替换\n
					encodeBytes = encodeBytes.replace("\n","");
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		return encodeBytes;
	}

	/**
	 * 加密
	 *
	 * @param key      字符串key
	 * @param contents 内容
	 * @return 加密后字节流
	 */
	private static byte[] encrypt(String key, String contents) throws UnsupportedEncodingException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// The key string's bytes in the default charset become the AES key, so there must be 16,
		// 24 or 32 of them, or init throws and encode returns "".
		SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), ALGORITHM);
		Cipher cipher = Cipher.getInstance(ALGORITHMSTR);
		cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
		return cipher.doFinal(contents.getBytes("UTF-8"));
	}



	/**
	 * 得到私钥
	 *
	 * @param keyPair 密钥对
	 * @return 返回私钥
	 */
	public static String getPrivateKey(KeyPair keyPair) {
		// getEncoded gives the PKCS#8 form that privateDecrypt and privateEncrypt rebuild, Base64
		// encoded without line breaks to match their decoding.
		RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
		return Base64.encodeToString(privateKey.getEncoded(), Base64.NO_WRAP);
	}

	/**
	 * 得到公钥
	 *
	 * @param keyPair 密钥
	 * @return 返回公钥
	 */
	public static String getPublicKey(KeyPair keyPair) {
		// getEncoded gives the X.509 form that publicDecrypt and publicEncrypt rebuild, Base64
		// encoded without line breaks.
		RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
		return Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);
	}

	/**
	 * 随机生成RSA密钥对
	 *
	 * @return 密钥对
	 */
	public static KeyPair getRsaKeyPair() {
		// Returns null when key generation fails, discarding the exception.
		try {
			KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
			kpg.initialize(2048,new SecureRandom());//2048为256字节最大明文长度为245
			return kpg.genKeyPair();
		} catch (Exception e) {		}
		return  null;
	}

	/**
	 * Prints a fresh key pair and the lengths of their Base64 strings.
	 */
	public static void main(String[] args) {
		KeyPair keyPair = getRsaKeyPair();
		String publicKey = getPublicKey(keyPair);
		String privateKey = getPrivateKey(keyPair);
		System.out.println(publicKey);
		System.out.println(publicKey.length());
		System.out.println(privateKey);
		System.out.println(privateKey.length());
	}

	/**
	 * 私钥解密
	 *
	 * @param data       已加密数据(BASE64编码)
	 * @param privateKey 私钥(BASE64编码)
	 * @return 解密后的数据
	 */
	public static byte[] privateDecrypt(String data,String privateKey) {
		// Base64-decodes the data, then decrypts it through the byte-array overload.
		return privateDecrypt(Base64.decode(data,Base64.NO_WRAP),privateKey);
	}

	/**
	 * 私钥解密
	 *
	 * @param encryptedData 已加密数据
	 * @param privateKey    私钥(BASE64编码)
	 * @return 解密后的数据
	 */
	public static byte[] privateDecrypt(byte[] encryptedData, String privateKey) {
		// Rebuilds the private key from its Base64 PKCS#8 form and decrypts one RSA block; a bad
		// key, wrong padding or oversized input is printed and gives null.
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP));
			KeyFactory kf = KeyFactory.getInstance("RSA");
			PrivateKey keyPrivate = kf.generatePrivate(keySpec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, keyPrivate);
			return cipher.doFinal(encryptedData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 私钥加密
	 *
	 * @param data 源数据
	 * @param privateKey 私钥(BASE64编码)
	 */
	public static byte[] privateEncrypt(byte[] data, String privateKey)   {
		// Empty data or an empty key gives null before any key work.
		if(data.length == 0 || TextUtils.isEmpty(privateKey)){
			return  null;
		}
		// Encrypting with the private key produces output that publicDecrypt reverses; any error
		// here gives null.
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP));
			KeyFactory kf = KeyFactory.getInstance("RSA");
			PrivateKey keyPrivate = kf.generatePrivate(keySpec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keyPrivate);
			return cipher.doFinal(data);
		} catch (Exception e) {		}

		return null;
	}

	/*** 公钥解密
	 * @param encryptedData 已用私钥加密后的数据
	 * @param publicKey 公钥（BASE64编码）
	 */
	public static byte[] publicDecrypt(byte[] encryptedData, String publicKey) {
		// Rebuilds the public key from its Base64 X.509 form to reverse privateEncrypt; any
		// failure gives null.
		try {
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP));
			KeyFactory kf = KeyFactory.getInstance("RSA");
			PublicKey keyPrivate = kf.generatePublic(keySpec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, keyPrivate);
			return cipher.doFinal(encryptedData);
		} catch (Exception e) {		}
		return null;
	}

	/**
	 * 公钥加密
	 *
	 * @param data 源数据
	 * @param publicKey 公钥
	 */
	public static byte[] publicEncrypt(byte[] data, String publicKey) {
		// Empty data or an empty key gives null before any key work.
		if(data.length == 0 || TextUtils.isEmpty(publicKey)){
			return  null;
		}
		// Input longer than one RSA block fails inside doFinal and, like any error here, gives
		// null; privateDecrypt reverses the result.
		try {
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP));
			KeyFactory kf = KeyFactory.getInstance("RSA");
			PublicKey keyPrivate = kf.generatePublic(keySpec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keyPrivate);
			return cipher.doFinal(data);
		} catch (Exception e) {		}
		return null;
	}


}
