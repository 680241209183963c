/*
 * Builds an encrypted biometric data block. It fills an XML template with a timestamp, a type, a
 * position and the biometric data, encrypts the XML with a fresh session key and encrypts that key
 * with the encrypter's public key. It also makes a SHA-256 digest of the XML and encrypts it with
 * the same session key. All parts are Base64-encoded and returned in a map, and they are also
 * copied into SharedPrefsManager memory values under the same keys.
 */
package com.fendatro.corelib.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.codec.binary.Base64;

public class PIDCreator {

	
	/**
	 * Each placeholder wrapped in question marks is replaced in createPIDBlock.
	 */
	private static final String pidBlock = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?> "+
				"<ns2:Pid ver=\"1.0\" ts=\"?TS?\" xmlns:ns2=\"http://www.uidai.gov.in/authentication/uid-auth-request-data/1.0\"> " +
					"<Bios> <Bio posh=\"?POSH?\" type=\"?TYPE?\">?BIO?</Bio> </Bios> " +
				"</ns2:Pid>";
	
	/**
	 * Created on the first call with that call's context and reused by every later call.
	 */
	private static PIDEncrypter encryptor=null;

	
	public static HashMap<String, String> createPIDBlock(
			String fp, String type, String posh,Context context) {

		// A null or empty position becomes "UNKNOWN" and a null or empty type becomes "FMR".
		if(posh==null|| posh.length()<=0){
			posh = "UNKNOWN";
		}

		if(type == null|| type.length()<=0){
			type = "FMR";
		}
		
		
		HashMap<String, String> hmap = new HashMap<String, String>();
		String ts = createTs();		
		
		String pidData = pidBlock.replace("?TYPE?", type);
		pidData = pidData.replace("?POSH?", posh);
		pidData = pidData.replace("?TS?", ts);
		// The biometric data is inserted last, so any placeholder-like text inside it is not
		// replaced again.
		pidData = pidData.replace("?BIO?", fp);
		
		if(encryptor==null){
			encryptor = new PIDEncrypter(null,context);
		}
		try {
			// One session key encrypts both the XML and its digest, and only that key is sent,
			// encrypted with the public key.
			byte[] sessionKey = encryptor.generateSessionKey();
			byte[] encryptedSessionKey = encryptor.encryptUsingPublicKey(sessionKey);
			byte[] encXMLPIDData= encryptor.encryptUsingSessionKey(sessionKey, pidData.getBytes("UTF-8"));
			HashGenerator hashGenerator=new HashGenerator();
			// The value named hmac is the digest of the same UTF-8 XML bytes. It is returned both
			// plain (encodedHmac) and encrypted (encodedEncryptedHmac).
			byte[] hmac=hashGenerator.generateSha256Hash(pidData.getBytes("UTF-8"));
			byte[] encryptedHmacBytes=encryptor.encryptUsingSessionKey(sessionKey, hmac);
			
			String ci = encryptor.getCertificateIdentifier();
			
			String encodedEncryptedSessionKey = new String(Base64.encodeBase64(encryptedSessionKey));
			String encodedEncryptedPIDXml = new String(Base64.encodeBase64(encXMLPIDData));
			
			String encodedHmac = new String(Base64.encodeBase64(hmac));
			String encodedEncryptedHmac = new String(Base64.encodeBase64(encryptedHmacBytes));
			
			
			hmap.put("encryptedSessionKey", encodedEncryptedSessionKey);
			hmap.put("encodedEncryptedPIDXml", encodedEncryptedPIDXml);
			hmap.put("encodedHmac", encodedHmac);
			hmap.put("encodedEncryptedHmac", encodedEncryptedHmac);
			hmap.put("timeStamp", ts);
			
			
			hmap.put("ci", ci);
			
			// The same six values are kept in memory values so they can be read later without this
			// map.
			SharedPrefsManager.setMemoryStringValue("encodedEncryptedHmac",hmap.get("encodedEncryptedHmac"));
			SharedPrefsManager.setMemoryStringValue("encryptedSessionKey", hmap.get("encryptedSessionKey"));
			SharedPrefsManager.setMemoryStringValue("encodedEncryptedPIDXml", hmap.get("encodedEncryptedPIDXml"));
			SharedPrefsManager.setMemoryStringValue("encodedHmac", hmap.get("encodedHmac"));
			SharedPrefsManager.setMemoryStringValue("timeStamp", hmap.get("timeStamp"));
			SharedPrefsManager.setMemoryStringValue("ci", hmap.get("ci"));
			
			
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return hmap;
	}

	/**
	 * Uses the device's default time zone with second precision and no zone suffix in the text.
	 */
	public static String createTs() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String ts=dateFormat.format(new Date());
		return ts;
	}
}
