package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server's private half of the key pair the app ships (assets/public.key, assets/server_cert.cer):
 * RSA/ECB/PKCS1Padding decryption of what the app encrypts, the client-token unscrambling of
 * utils/Encryptor, and the check of a fingerprint PID block.
 */
final class Crypto {

    private final PrivateKey key;

    Crypto(Path pem) throws Exception {
        String text = new String(Files.readAllBytes(pem), StandardCharsets.US_ASCII)
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(text)));
    }

    /** RSA-decrypts base64 text; null when it is not something the public key encrypted. */
    byte[] rsa(String b64) {
        if (b64 == null || b64.isEmpty()) return null;
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, key);
            return c.doFinal(b64(b64));
        } catch (Exception e) {
            return null;
        }
    }

    String decrypt(String b64) {
        byte[] b = rsa(b64);
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    /** Encryptor.scrumbleData puts the data at index 10 of the client token; this takes it out again. */
    static String unscramble(String plain, String clientToken) {
        if (plain == null || clientToken == null || clientToken.length() < 10) return null;
        String head = clientToken.substring(0, 10), tail = clientToken.substring(10);
        if (plain.length() < clientToken.length() || !plain.startsWith(head) || !plain.endsWith(tail)) return null;
        return plain.substring(10, plain.length() - tail.length());
    }

    static byte[] b64(String s) {
        return Base64.getMimeDecoder().decode(s.trim());
    }

    static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String sha256(String s) {
        StringBuilder sb = new StringBuilder();
        for (byte b : sha256(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static final Pattern SKEY = Pattern.compile("<Skey[^>]*>([^<]*)</Skey>"),
            DATA = Pattern.compile("<Data[^>]*>([^<]*)</Data>"),
            HMAC = Pattern.compile("<Hmac[^>]*>([^<]*)</Hmac>"),
            ERR = Pattern.compile("<Resp[^>]*errCode=\"([^\"]*)\"");

    /**
     * Checks the PID block among request fields (ENCRYPTED_PIDXML and friends, as WebServiceMethods
     * sends them); null when it is good, else the reason. Two forms arrive: the direct capture
     * (PIDCreator: AES session key RSA-encrypted with the certificate in ENCRYPTED_SESSIONKEY, the
     * PID XML encrypted with it) and the RD service's PidData XML (base64) with its own Skey.
     */
    String checkPid(JsonObject fields) {
        String pid = StubServer.s(fields, "ENCRYPTED_PIDXML");
        if (pid.isEmpty()) return "Fingerprint not provided";
        try {
            String skey = StubServer.s(fields, "ENCRYPTED_SESSIONKEY");
            byte[] data, hmac = null;
            if (!skey.isEmpty()) {
                data = b64(pid);
                if (!StubServer.s(fields, "ENCRYPTED_HMAC").isEmpty()) hmac = b64(StubServer.s(fields, "ENCRYPTED_HMAC"));
            } else {
                String xml = new String(b64(pid), StandardCharsets.UTF_8);
                if (!xml.contains("<PidData")) return "Fingerprint data is not a PID block";
                Matcher err = ERR.matcher(xml);
                if (err.find() && !"0".equals(err.group(1))) return "Fingerprint capture failed (error " + err.group(1) + ")";
                String d = group(DATA, xml), k = group(SKEY, xml), h = group(HMAC, xml);
                if (d.isEmpty() || k.isEmpty()) return "Fingerprint data is incomplete";
                skey = k;
                data = b64(d);
                if (!h.isEmpty()) hmac = b64(h);
            }
            byte[] session = rsa(skey);
            if (session == null || (session.length != 16 && session.length != 24 && session.length != 32))
                return "Fingerprint session key could not be decrypted";
            byte[] plain = ecb(session, data);
            boolean ecb = plain != null && new String(plain, StandardCharsets.UTF_8).contains("Pid");
            if (!ecb) plain = gcm(session, data);
            if (plain == null) return null; // a cipher mode this server does not know: key checked only
            String xml = new String(plain, StandardCharsets.UTF_8);
            if (!xml.contains("Pid") || !xml.contains("<Bio")) return "Fingerprint PID block is malformed";
            if (ecb && hmac != null && !Arrays.equals(ecb(session, hmac), sha256(plain))) return "Fingerprint PID block failed its integrity check";
            return null;
        } catch (IllegalArgumentException e) {
            return "Fingerprint data is not valid base64";
        }
    }

    private static String group(Pattern p, String s) {
        Matcher m = p.matcher(s);
        return m.find() ? m.group(1).trim() : "";
    }

    /** AES/ECB/PKCS#7 with the session key (PID 1.0, PIDEncrypter). */
    private static byte[] ecb(byte[] k, byte[] data) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
            return c.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /** AES/GCM with the 19-byte timestamp in front of the data (PID 2.0). */
    private static byte[] gcm(byte[] k, byte[] data) {
        try {
            byte[] ts = Arrays.copyOf(data, 19);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new GCMParameterSpec(128, Arrays.copyOfRange(ts, 7, 19)));
            c.updateAAD(Arrays.copyOfRange(ts, 3, 19));
            return c.doFinal(data, 19, data.length - 19);
        } catch (Exception e) {
            return null;
        }
    }
}
