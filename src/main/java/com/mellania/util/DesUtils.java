/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text. Both methods build the IV from the shared iv constant and the key from the
 * caller's key string, so a value decrypts only with the same key string it was encrypted with.
 * Neither method throws the checked crypto exceptions; each one is logged and the input string is
 * handed back unchanged.
 */
package com.mellania.util;

import android.annotation.SuppressLint;
import android.util.Base64;
import android.util.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesUtils {
	public static final String key = "11111111";
	/**
	 * Its bytes are the IV in both directions; DES CBC needs exactly 8 IV bytes, or init throws
	 * InvalidAlgorithmParameterException, which is then only logged.
	 */
	static final String iv = "fire@529";

	@SuppressLint("TrulyRandom")
	public static String encryptDES(String encryptString, String encryptKey) {
		try {
			if (encryptString != null && encryptString.length() > 0) {
				IvParameterSpec zeroIv = new IvParameterSpec(iv.getBytes());
				// The key string's bytes in the platform default charset become the DES key, so
				// encryptDES and decryptDES must be given the same string.
				SecretKeySpec key = new SecretKeySpec(encryptKey.getBytes(),
						"DES");
				Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				//加密
				cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
				byte[] encryptedData = cipher.doFinal((encryptString
						.getBytes()));
				// Base64.DEFAULT wraps long output with line breaks and ends it with a newline;
				// decryptDES decodes with the same flag, so the text round-trips.
				encryptString = Base64.encodeToString(encryptedData, Base64.DEFAULT);
			}
		} catch (InvalidKeyException e) {
			Log.i("Desutil", e.toString());
		} catch (NoSuchAlgorithmException e) {
			Log.i("Desutil", e.toString());
		} catch (NoSuchPaddingException e) {
			Log.i("Desutil", e.toString());
		} catch (InvalidAlgorithmParameterException e) {
			Log.i("Desutil", e.toString());
		} catch (IllegalBlockSizeException e) {
			Log.i("Desutil", e.toString());
		} catch (BadPaddingException e) {
			Log.i("Desutil", e.toString());
		}
		// Null or empty input comes back as is, and after any caught exception the plaintext
		// itself is returned, so a caller cannot tell failure from success by the returned value
		// alone.
		return encryptString;
	}

	public static String decryptDES(String decryptString, String decryptKey) {
		try {
			if (decryptString != null && decryptString.length() > 0) {
				// Text that is not valid Base64 makes decode throw IllegalArgumentException, which
				// none of the catches below handle, so it reaches the caller.
				byte[] byteMi = Base64.decode(decryptString, Base64.DEFAULT);
				IvParameterSpec zeroIv = new IvParameterSpec(iv.getBytes());
				SecretKeySpec key = new SecretKeySpec(decryptKey.getBytes(),
						"DES");
				Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				//解密
				cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
				byte decryptedData[] = cipher.doFinal(byteMi);
				// The bytes are read with the platform default charset, matching how encryptDES
				// took the plaintext's bytes.
				decryptString = new String(decryptedData);
			}
		} catch (InvalidKeyException e) {
			Log.i("Desutil", e.toString());
		} catch (NoSuchAlgorithmException e) {
			Log.i("Desutil", e.toString());
		} catch (NoSuchPaddingException e) {
			Log.i("Desutil", e.toString());
		} catch (InvalidAlgorithmParameterException e) {
			Log.i("Desutil", e.toString());
		} catch (IllegalBlockSizeException e) {
			Log.i("Desutil", e.toString());
		} catch (BadPaddingException e) {
			Log.i("Desutil", e.toString());
		}
		// With a wrong key or corrupt data, decryption usually fails with BadPaddingException, and
		// the Base64 input is returned in place of plaintext.
		return decryptString;
	}
}
