package com.fendatro.corelib.utils;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;

/**
 * Encrypts a PID block for the server: a fresh AES-256 session key per block, the block and its
 * hash encrypted with it (AES/ECB/PKCS5Padding), and the session key encrypted with the public key
 * of the server's X.509 certificate shipped in the assets (RSA/ECB/PKCS1Padding).
 */
public class PIDEncrypter {

	private static final String TAG = "PIDEncrypter";
	private static final String DEFAULT_CERTIFICATE = "server_cert.cer";

	private X509Certificate certificate;

	/**
	 * @param certificateAsset asset name of the server's DER certificate; null for the default.
	 * A certificate that cannot be read makes the encryption calls fail.
	 */
	public PIDEncrypter(String certificateAsset, Context context) {
		InputStream in = null;
		try {
			in = context.getAssets().open(certificateAsset == null ? DEFAULT_CERTIFICATE : certificateAsset);
			certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		} catch (Exception e) {
			Log.e(TAG, "Unable to read the server certificate", e);
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	public byte[] generateSessionKey() throws NoSuchAlgorithmException {
		KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
		keyGenerator.init(256);
		return keyGenerator.generateKey().getEncoded();
	}

	public byte[] encryptUsingPublicKey(byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, getCertificate().getPublicKey());
		return cipher.doFinal(data);
	}

	public byte[] encryptUsingSessionKey(byte[] sessionKey, byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sessionKey, "AES"));
		return cipher.doFinal(data);
	}

	/**
	 * @return the certificate's expiry date (UTC) as yyyyMMdd, which names the key the server uses.
	 */
	public String getCertificateIdentifier() throws CertificateException {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(getCertificate().getNotAfter());
	}

	private X509Certificate getCertificate() throws CertificateException {
		if (certificate == null) {
			throw new CertificateException("No server certificate");
		}
		return certificate;
	}
}
