/*
 * Checks Encryptor's output against the RSA private key kept with the stub server, decrypting with
 * RSA/ECB/PKCS1Padding as a server would. The decrypted plaintext is expected to be the token with
 * the value inserted after the token's first ten characters.
 */
package com.fendatro.corelib.utils;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EncryptorTest {

    /** What the app encrypts with its shipped public key, the server's private half reads back. */
    @Test
    public void tokenScrambledValueDecryptsWithTheServerKey() throws Exception {
        Encryptor encryptor = new Encryptor(RuntimeEnvironment.getApplication());
        String token = encryptor.getToken();
        String sent = encryptor.getEncryptionOf("secret", token);

        // Strips the PEM header and footer lines and all whitespace, leaving the Base64 body of
        // the PKCS#8 key.
        String pem = new String(Files.readAllBytes(Paths.get("stubs/server/private_key.pem")), "UTF-8")
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decodeBase64(pem)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        String plain = new String(cipher.doFinal(Base64.decodeBase64(sent)), "UTF-8");

        // For example, a token ABCDEFGHIJKL with the value secret must decrypt to
        // ABCDEFGHIJsecretKL.
        assertEquals(token.substring(0, 10) + "secret" + token.substring(10), plain);
    }
}
