/*
 * Encrypts strings with an RSA public key read from the app's "public.key" asset and returns the
 * ciphertext as Base64 text. The constructor must run first: it stores the key in a static field
 * that both encryption methods use, so all instances share the most recently loaded key. The
 * two-argument form first builds its plaintext by inserting the data into a token, such as one
 * from getToken, at character 10.
 */
package com.fendatro.corelib.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

public class Encryptor {
	
	protected static final  String ENCRYPTION_TYPE="RSA";

	public String getEncryptionType() {
		return ENCRYPTION_TYPE;
	}

	protected static final String PUBLIC_KEY_FILE = "public.key";

	public PublicKey getPubkey() {
		return pubkey;
	}

	protected void setPubkey(PublicKey pubkey) {
		Encryptor.pubkey = pubkey;
	}

	protected static PublicKey pubkey;

	@SuppressWarnings("resource")
	public Encryptor(Context con) throws Exception {

		InputStream inputStream = con.getAssets().open(PUBLIC_KEY_FILE);

		ObjectInputStream oin = new ObjectInputStream(
				new BufferedInputStream(inputStream));

		// The key file holds the modulus followed by the public exponent
		BigInteger m = (BigInteger) oin.readObject();
		BigInteger e = (BigInteger) oin.readObject();
		inputStream.close();
		oin.close();

		RSAPublicKeySpec keySpec = new RSAPublicKeySpec(m, e);

		KeyFactory fact = KeyFactory.getInstance(ENCRYPTION_TYPE);
		setPubkey(fact.generatePublic(keySpec));
	}

	@SuppressLint("TrulyRandom")
	public String getEncryptionOf(String data) throws Exception {

		// With PKCS#1 v1.5 padding the UTF-8 input may be at most the modulus length in bytes
		// minus 11, so 245 bytes for a 2048-bit key; longer input makes doFinal throw.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, pubkey);

		byte[] encrypedData = cipher.doFinal(data.getBytes("UTF-8"));
		String str = new String(Base64.encodeBase64(encrypedData));
		return str;
	}

	public String getEncryptionOf(String data, String token) throws Exception {

		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, pubkey);

		byte[] encrypedData = cipher.doFinal((scrumbleData(data, token))
				.getBytes("UTF-8"));
		String str = new String(Base64.encodeBase64(encrypedData));
		return str;
	}

	public String getToken() {
		StringBuilder sb = new StringBuilder(""
				+ System.currentTimeMillis());
		// Puts four random characters after the first four timestamp digits, e.g. "1234567890123"
		// with "ab3k" becomes "1234ab3k567890123".
		sb.insert(4, getRandomNo());
		return sb.toString();
	}

	public String scrumbleData(String data, String token) {
		StringBuilder sb = new StringBuilder(token);
		// The token must have at least 10 characters or insert throws; with the token above, the
		// data goes between "1234ab3k56" and "7890123".
		sb.insert(10, data);
		return sb.toString();
	}

	private String getRandomNo() {
		SecureRandom rand = new SecureRandom();
		// Draws a random number below 2^130, writes it in base 32 (digits 0-9 and a-v) and keeps
		// its first four characters.
		return ("" + new BigInteger(130, rand).toString(32)).substring(0, 4);
	}

}
