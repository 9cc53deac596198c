/*
 * Encrypts and decrypts strings with DESede (Triple DES) in ECB mode with PKCS5 padding, and
 * carries the ciphertext as uppercase hex. Both directions build the key the same way: buildKey
 * right-pads the passphrase with '0' to 24 characters through StringPad and passes its bytes to a
 * DESedeKeySpec. Any failure in either direction is printed and returned as an empty string, never
 * thrown, so callers cannot tell a failure from an empty plaintext.
 */
package com.branenor.codec;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class DesUtils {
	public static String decrypt(String message,String passphrase)
	{
		String result = "";
		
		try {
			byte[] DATA = hexToBytes(message);
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, buildKey(passphrase));
			// The plaintext bytes are decoded with the platform default charset, the same charset
			// that getBytes() uses in encrypt.
			result = new String(cipher.doFinal(DATA));
		} catch (Exception e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
			result = "";
		}
		return result;
	}    	
	public static String encrypt(String message,String passphrase)
	{
		String result = "";
		
		try
		{
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");			
			cipher.init(Cipher.ENCRYPT_MODE, buildKey(passphrase));
	        result = toHex(cipher.doFinal(message.getBytes()));
		} catch (Exception e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
			result = "";
		}
		return result;
	}
	private static SecretKey buildKey(String key)
			throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
		// A passphrase of 24 characters or more is left unpadded, and DESedeKeySpec reads only the
		// first 24 bytes of the array.
		return SecretKeyFactory.getInstance("DESede").generateSecret(
				new DESedeKeySpec(StringPad.rightPad(key, 24, "0").getBytes()));
	}
	public static String toHex( byte[] buf )
	{
		StringBuffer strBuf = new StringBuffer();

		for( int i = 0; i < buf.length; ++ i )
		{
		 	// Masking with 255 makes the byte unsigned: -1 becomes "ff", and 10 becomes "a", which
		 	// is then left-padded to "0a".
		 	strBuf.append(StringPad.leftPad(Integer.toHexString(255& buf[i]), 2, "0"));
		}
		return strBuf.toString().toUpperCase();
	}
	public static byte[] hexToBytes(String str) {
	      // Reads two characters per byte, so an odd trailing character is ignored; a non-hex pair
	      // makes parseInt throw.
	      byte[] bytes = new byte[str.length() / 2];
	      for (int i = 0; i < bytes.length; i++) {
	          bytes[i] = (byte) Integer
	                  .parseInt(str.charAt(i * 2) + "" + str.charAt(i * 2 + 1), 16);
	      }
	      return bytes;
	  }
	
}
