/*
 * Encrypts and decrypts bytes and Base64 text with Triple DES in CBC mode and zero-byte padding.
 * The 24-byte key is the first 24 characters of the MD5 hex digest of a password. Each encryption
 * draws a fresh random IV, stores it in the shared iv field and puts it in front of the
 * ciphertext. Decryption reads the IV back from the first block. The default-key variants use the
 * password field.
 */
package app.common;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.paddings.ZeroBytePadding;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public class CertDecoder {

	public static final byte[] KEY_BYTES = {0, 0, 0, 0, 0, 0, 0, 0};

	public final String password = "PASSWORD_PLACEHOLDER";
	/**
	 * Each encryptBytes call overwrites these bytes with random ones, so the initial contents last
	 * only until the first encryption on this instance; decryption uses a local IV instead.
	 */
	public final byte[] iv = {1,2,3,5,7,11,13,17};


	/**
	 * 24 key bytes give DESede three 8-byte keys; blockSize is the DES block length in bytes.
	 */
	public final int keyLength = 24;
	public final int blockSize = 8;

	public String decryptFromBase64(String pass, String ciphertext)
	{
		byte[] buffer = Base64.decode(ciphertext, Base64.DEFAULT);
		byte[] result = decryptBytes(pass, buffer);
		String decryptedString = new String(result);
		// trim removes the zero bytes left by ZeroBytePadding along with surrounding whitespace,
		// so a 5-byte plaintext that decrypts into an 8-byte block ending in three zeros comes
		// back as 5 characters.
		return decryptedString.trim();
	}

	// input layout: IV (one block) followed by the ciphertext
	public byte[] decryptBytes(String pass, byte[] buffer)
	{
		byte[] iv = new byte[blockSize];
		// A buffer shorter than one block gives a negative size here and throws
		// NegativeArraySizeException before any decryption.
		byte[] ciphertextBytes = new byte[buffer.length-blockSize];
		System.arraycopy(buffer, 0, iv, 0, blockSize);
		System.arraycopy(buffer, blockSize, ciphertextBytes, 0, ciphertextBytes.length);

		DESedeEngine desEngine = new DESedeEngine();
		CBCBlockCipher desCbcBlockCipher = new CBCBlockCipher(desEngine);
		BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(desCbcBlockCipher, new ZeroBytePadding());
		String hashedKey = md5Hex(pass);
		// md5Hex can return fewer than 32 digits because BigInteger drops leading zeros; only the
		// first 24 are used, and each ASCII hex character becomes one key byte.
		String hashedPart = hashedKey.substring(0,keyLength);
		byte[] theKey = hashedPart.getBytes();
		KeyParameter key = new KeyParameter(theKey);
		cipher.init(false, new ParametersWithIV(key, iv));

		// getOutputSize covers the whole padded length and the array is returned in full, so
		// trailing zero bytes can remain after the plaintext.
		byte[] result = new byte[cipher.getOutputSize(ciphertextBytes.length)];
		int processed = cipher.processBytes(ciphertextBytes, 0, ciphertextBytes.length, result, 0);
		try {
			cipher.doFinal(result, processed);
		} catch (InvalidCipherTextException e) {
			// Padding failures surface as an unchecked IllegalArgumentException, which
			// decryptWithDefaultKey turns into null along with any other exception.
			throw new IllegalArgumentException(e);
		}
		return result;
	}

	public String decryptWithDefaultKey (String ciphertext)
	{
		try {
			String decryptedString = decryptFromBase64(password, ciphertext);
			return decryptedString;
		} catch(Exception e) {
			return null;
		}
	}

	public String encryptToBase64(String pass, String plaintext) throws UnsupportedEncodingException
	{
		byte[] buffer = encryptBytes(pass, plaintext.getBytes());
		// Base64.DEFAULT wraps long output and ends it with a newline; trim removes the trailing
		// one.
		String encryptedString = new String(Base64.encode(buffer, Base64.DEFAULT), "UTF-8");
		return encryptedString.trim();
	}

	// output layout: random IV (one block) followed by the ciphertext
	public byte[] encryptBytes(String pass, byte[] buffer)
	{
		DESedeEngine desEngine = new DESedeEngine();
		CBCBlockCipher desCbcBlockCipher = new CBCBlockCipher(desEngine);
		BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(desCbcBlockCipher, new ZeroBytePadding());
		String hashedKey = md5Hex(pass);
		String hashedPart = hashedKey.substring(0,keyLength);
		byte[] theKey = hashedPart.getBytes();
		KeyParameter key = new KeyParameter(theKey);
		// Replaces the contents of the iv field with fresh random bytes, so each ciphertext gets
		// its own IV.
		randomizeIv(iv);
		cipher.init(true, new ParametersWithIV(key, iv));

		byte[] result = new byte[cipher.getOutputSize(buffer.length)];

		int processed = cipher.processBytes(buffer, 0, buffer.length, result, 0);
		try {
			cipher.doFinal(result, processed);
		} catch (InvalidCipherTextException e) {
			throw new IllegalArgumentException(e);
		}
		// Example: 20 plaintext bytes pad to 24 cipher bytes, giving a 32-byte result whose first
		// 8 bytes are the IV.
		byte[] resultWithIv = new byte[result.length+blockSize];
		System.arraycopy(iv, 0, resultWithIv, 0, blockSize);
		System.arraycopy(result, 0, resultWithIv, blockSize, result.length);

		return resultWithIv;
	}


	public String encryptWithDefaultKey(String plaintext) throws UnsupportedEncodingException 
	{
		String encryptedString = encryptToBase64(password, plaintext);
		return encryptedString;
	}

	public void randomizeIv (byte[] iv) 
	{
		SecureRandom rand = new SecureRandom();
		rand.nextBytes(iv);
	}

	public String md5Hex (String password) 
	{
		MessageDigest digest;
		try 
		{
			digest = java.security.MessageDigest.getInstance("MD5");
			digest.update(password.getBytes("utf-8"), 0, password.length());
			byte[] md5sum = digest.digest();
			BigInteger bigInt = new BigInteger(1, md5sum);
			return bigInt.toString(16);
		} 
		catch (NoSuchAlgorithmException | UnsupportedEncodingException e) 
		{
			e.printStackTrace();
			// On failure it returns null, and the substring call in the callers then throws
			// NullPointerException.
			return null;
		}

	}

}
