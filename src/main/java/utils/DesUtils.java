/*
 * Encrypts and decrypts UTF-8 strings with DES, turning ciphertext into lowercase hex and back.
 * The key is a string reduced to exactly 8 bytes by getKeyBytes and run through a DESKeySpec.
 * Cipher.getInstance("DES") leaves the mode and padding to the provider's defaults. Any exception
 * in either direction is printed, and the method returns an empty string.
 */
package utils;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**DES加密算法工具类.*/
public class DesUtils {

	private static byte[] doCipher(byte[] input, String key, int mode)
			throws Exception {
		SecureRandom random = new SecureRandom();
		byte[] rawKeyData = getKeyBytes(key);
		DESKeySpec dks = new DESKeySpec(rawKeyData);
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = factory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(mode, secretKey, random);
		byte[] output = cipher.doFinal(input);
		return output;
	}

	/**
	 * Copies at most the first 8 UTF-8 bytes of the key. Shorter keys are padded with zero bytes,
	 * so "abc" becomes 61 62 63 followed by five zero bytes, and longer keys are cut off.
	 */
	private static byte[] getKeyBytes(String key)
			throws UnsupportedEncodingException {
		byte[] keyBytes = new byte[8];
		byte[] keyData = key.getBytes("UTF-8");
		for (int i = 0; i < keyData.length && i < keyBytes.length; i++) {
			keyBytes[i] = keyData[i];
		}
		return keyBytes;
	}

	public static String encrypt(String value, String secretKey) {
		String encryptedValue = "";
		try {
			byte[] bytes = doCipher(value.getBytes("UTF-8"), secretKey,
					Cipher.ENCRYPT_MODE);
			encryptedValue = bytesToHex(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptedValue;
	}

	public static String decrypt(String value, String secretKey) {
		String decryptedText = "";
		try {
			byte[] bytes = doCipher(hexToBytes(value), secretKey,
					Cipher.DECRYPT_MODE);
			decryptedText = new String(bytes, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptedText;
	}

	/**
	 * Writes two lowercase hex digits per byte. A negative byte is shifted by 256, so -1 becomes
	 * 255 and "ff". Values under 16 get a leading zero, so 10 becomes "0a".
	 */
	private static String bytesToHex(byte[] data) {
		int len = data.length;
		StringBuffer sb = new StringBuffer(len * 2);
		for (int i = 0; i < len; i++) {
			int v = data[i];
			while (v < 0) {
				v += 256;
			}
			if (v < 16) {
				sb.append("0");
			}
			sb.append(Integer.toString(v, 16));
		}
		return sb.toString();
	}

	/**
	 * Reads two characters per byte, so "ff" becomes 255 and is cast to -1. An odd length or a
	 * non-hex pair throws, which decrypt turns into an empty result.
	 */
	private static byte[] hexToBytes(String hex) throws NumberFormatException {
		byte[] bytes = hex.getBytes();
		int len = bytes.length;
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			String str = new String(bytes, i, 2);
			data[i / 2] = (byte) Integer.parseInt(str, 16);
		}
		return data;
	}

}
