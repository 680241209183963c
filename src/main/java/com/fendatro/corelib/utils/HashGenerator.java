/*
 * Returns the SHA-256 digest of a byte array, using a new MessageDigest for each call.
 */
package com.fendatro.corelib.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hash of the PID block.
 */
public class HashGenerator {

	public byte[] generateSha256Hash(byte[] message) throws NoSuchAlgorithmException {
		return MessageDigest.getInstance("SHA-256").digest(message);
	}
}
