/*
 * Checks PIDCreator's encrypted PID block by opening it the way a server would. RSA with the stub
 * server's private key recovers an AES session key, which then decrypts the PID XML and its
 * encrypted SHA-256 digest. It also checks that the encrypted XML is kept in SharedPrefsManager's
 * memory store, after the same call the other tests make before mark complete.
 */
package com.fendatro.corelib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PIDCreatorTest {

    /** The server's private key opens the session key, which opens the PID XML holding the template. */
    @Test
    public void encryptedPidBlockDecryptsToThePidXmlWithTheTemplate() throws Exception {
        // The returned map holds the three Base64 parts read below: the encrypted session key, the
        // encrypted XML, and the encrypted digest.
        HashMap<String, String> pid = PIDCreator.createPIDBlock("VEVNUExBVEU=", "FMR", "LEFT_INDEX", RuntimeEnvironment.getApplication());

        String pem = new String(Files.readAllBytes(Paths.get("stubs/server/private_key.pem")), "UTF-8")
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decodeBase64(pem)));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, key);
        // The RSA-decrypted bytes are used directly as the AES key, so their length must be a
        // valid AES key size.
        SecretKeySpec session = new SecretKeySpec(rsa.doFinal(Base64.decodeBase64(pid.get("encryptedSessionKey"))), "AES");
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, session);
        // AES/ECB with PKCS5 padding must match the mode used to encrypt, or the decryption fails.
        byte[] xml = aes.doFinal(Base64.decodeBase64(pid.get("encodedEncryptedPIDXml")));

        assertTrue(new String(xml, "UTF-8").contains("<Bio posh=\"LEFT_INDEX\" type=\"FMR\">VEVNUExBVEU=</Bio>"));
        // The part named encodedEncryptedHmac is a plain SHA-256 digest of the XML, encrypted with
        // the same session key, so decrypting it must give the 32 bytes of a fresh digest.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(xml), aes.doFinal(Base64.decodeBase64(pid.get("encodedEncryptedHmac"))));
        assertEquals(pid.get("encodedEncryptedPIDXml"), SharedPrefsManager.getMemoryStringValue("encodedEncryptedPIDXml"));
    }
}
