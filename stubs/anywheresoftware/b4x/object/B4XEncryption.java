// Stand-in for the B4XEncryption library: password-based AES-GCM (key from PBKDF2), salt and IV stored first.
package anywheresoftware.b4x.object;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class B4XEncryption {
	private static final int SALT = 16, IV = 12;

	private static Cipher cipher(int mode, String password, byte[] salt, byte[] iv) throws Exception {
		byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
				.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 65536, 256)).getEncoded();
		Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
		c.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
		return c;
	}

	public byte[] Encrypt(byte[] data, String password) throws Exception {
		SecureRandom r = new SecureRandom();
		byte[] salt = new byte[SALT], iv = new byte[IV];
		r.nextBytes(salt);
		r.nextBytes(iv);
		byte[] enc = cipher(Cipher.ENCRYPT_MODE, password, salt, iv).doFinal(data);
		return ByteBuffer.allocate(SALT + IV + enc.length).put(salt).put(iv).put(enc).array();
	}

	/** Throws when the password is wrong or the data was changed. */
	public byte[] Decrypt(byte[] data, String password) throws Exception {
		byte[] salt = java.util.Arrays.copyOfRange(data, 0, SALT);
		byte[] iv = java.util.Arrays.copyOfRange(data, SALT, SALT + IV);
		return cipher(Cipher.DECRYPT_MODE, password, salt, iv).doFinal(data, SALT + IV, data.length - SALT - IV);
	}
}
