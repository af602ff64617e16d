/*
 * Encrypts and decrypts strings with DES and carries the cipher bytes as Base64 text through
 * Base64Coder. encrypt and decrypt are a matched pair in CBC mode with PKCS5 padding, each taking
 * its IV from its own static array, so decrypt reverses output of encrypt only when given the same
 * key string. encryptEcb uses ECB mode, needs no IV and has no decrypting counterpart here.
 */
package unnamed;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES/CBC/PKCS5Padding encrypt
 */
public final class DesCipher {

    /**
     * Separate from ivDecrypt but with equal contents; changing either one alone breaks round
     * trips between encrypt and decrypt.
     */
    private static byte[] ivEncrypt = { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08 };
    private static byte[] ivDecrypt = { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08 };
    
    /**
     * to encrypt,and change it to Base64-code.
     * @param originalString
     * @param key DES-key
     * @return Base64-code
     * @throws Exception
     */
    public static String encrypt(String originalString, String key) throws Exception {
        java.security.spec.AlgorithmParameterSpec param = new IvParameterSpec(ivEncrypt);
        // The key string's bytes in the platform default charset become the DES key; fewer than
        // eight bytes makes init throw.
        java.security.Key k = new SecretKeySpec(key.getBytes(), "DES");
        
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, k, param);
        byte[] crypted = cipher.doFinal(originalString.getBytes());

        return Base64Coder.encode(crypted);
    }
    
    /**
     * Base64-code decrypt.
     * @param encryptedString
     * @param key DES-key
     * @return original text
     * @throws Exception
     */
    public static String decrypt(String encryptedString, String key) throws Exception {
        byte[] encryptedByte = Base64Coder.decode(encryptedString);
        java.security.spec.AlgorithmParameterSpec param = new IvParameterSpec(ivDecrypt);
        java.security.Key k = new SecretKeySpec(key.getBytes(), "DES");
        
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, k, param);
        byte[] original = cipher.doFinal(encryptedByte);
        
        // Text is converted with the default charset in both directions, so both ends need
        // matching default charsets to get the same string back.
        return new String(original);
    }
    
    public static String encryptEcb(String text, String key) throws Exception {
		// Null text or key yields null rather than an exception; unlike the CBC methods, both are
		// converted as UTF-8.
		if (text == null || key == null) {
			return null;
		}
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes( "utf-8"), "DES"));
		byte[] crypted = cipher.doFinal(text.getBytes("utf-8"));
		return Base64Coder.encode(crypted);
	}
}
