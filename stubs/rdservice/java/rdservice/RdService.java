package rdservice;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Base64;

import com.fendatro.corelib.utils.HashGenerator;
import com.fendatro.corelib.utils.PIDEncrypter;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stands in for the RD service apps of the fingerprint readers (com.acpl.registersdk, com.mantra.rdservice,
 * com.secugen.rdservice, com.scl.rdservice, com.precision.pb510.rdservice): host apps that answer the
 * in.gov.uidai.rdservice.fp.CAPTURE intent. From the PID_OPTIONS of the request and the finger image the host
 * hands over it builds the PID_DATA reply: the PID block (the image as the biometric record) encrypted with a
 * fresh session key, the session key RSA-encrypted with the server certificate of the assets (so the server
 * stand-in can read it), the encrypted hash, the device info and the Resp. A request carrying a licence key
 * (a CustOpts Param named like a key or licence) is always refused. With readers attached on the USB bus it
 * answers "device not ready" (720) until one of them has been granted USB permission.
 */
public final class RdService {

    public static final String ACTION = "in.gov.uidai.rdservice.fp.CAPTURE";
    public static final List<String> PACKAGES = Arrays.asList("com.acpl.registersdk", "com.mantra.rdservice",
            "com.secugen.rdservice", "com.scl.rdservice", "com.precision.pb510.rdservice");

    private RdService() {
    }

    /** The reply Intent (extra PID_DATA) to a capture request; finger is null when no finger was placed. */
    public static Intent reply(Context context, Intent request, byte[] finger) {
        return new Intent().putExtra("PID_DATA", pidData(context, request, finger));
    }

    static String pidData(Context context, Intent request, byte[] finger) {
        if (!ACTION.equals(request.getAction()))
            return error("999", "Unknown request " + request.getAction());
        Element opts;
        NodeList params;
        try {
            Element options = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
                    request.getStringExtra("PID_OPTIONS").getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            opts = (Element) options.getElementsByTagName("Opts").item(0);
            params = options.getElementsByTagName("Param");
        } catch (Exception e) {
            return error("100", "Invalid PID options");
        }
        for (int i = 0; i < params.getLength(); i++) {
            String name = ((Element) params.item(i)).getAttribute("name").toLowerCase(Locale.US);
            if (name.contains("key") || name.contains("licen"))
                return error("770", "Licence key not accepted");
        }
        String pidVer = opts.getAttribute("pidVer"), env = opts.getAttribute("env");
        int fCount = number(opts.getAttribute("fCount"), 1);
        if (!"2.0".equals(pidVer))
            return error("110", "Unsupported pidVer " + pidVer);
        if (!Arrays.asList("P", "PP", "S").contains(env))
            return error("120", "Invalid env " + env);
        if (fCount < 1 || fCount > 10)
            return error("130", "Invalid fCount " + fCount);
        if (!deviceReady(context))
            return error("720", "Device not ready");
        if (finger == null || finger.length == 0)
            return error("700", "Capture timed out after " + number(opts.getAttribute("timeout"), 10000) + " ms");

        String ts = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
        String wadh = opts.getAttribute("wadh");
        StringBuilder pid = new StringBuilder("<Pid ts=\"" + ts + "\" ver=\"" + pidVer + "\""
                + (wadh.isEmpty() ? "" : " wadh=\"" + wadh + "\"") + "><Bios>");
        String record = Base64.encodeToString(finger, Base64.NO_WRAP);
        for (int i = 0; i < fCount; i++)
            pid.append("<Bio type=\"FMR\" posh=\"UNKNOWN\">").append(record).append("</Bio>");
        pid.append("</Bios></Pid>");
        try {
            PIDEncrypter encrypter = new PIDEncrypter(null, context);
            byte[] plain = pid.toString().getBytes(StandardCharsets.UTF_8);
            byte[] session = encrypter.generateSessionKey();
            String pkg = request.getPackage() == null ? "" : request.getPackage();
            String device = pkg.isEmpty() ? "STANDIN.RD" : pkg.toUpperCase(Locale.US);
            return "<PidData><Resp errCode=\"0\" errInfo=\"Success\" fCount=\"" + fCount + "\" fType=\""
                    + number(opts.getAttribute("fType"), 0) + "\" nmPoints=\"" + (20 + finger.length % 40)
                    + "\" qScore=\"" + (50 + finger.length % 50) + "\"/>"
                    + "<DeviceInfo dpId=\"" + device + "\" rdsId=\"" + device + ".AND.001\" rdsVer=\"1.0.0\" dc=\""
                    + UUID.nameUUIDFromBytes(pkg.getBytes(StandardCharsets.UTF_8)) + "\" mi=\"STANDIN\" mc=\""
                    + Base64.encodeToString(new HashGenerator().generateSha256Hash(pkg.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP)
                    + "\"><additional_info><Param name=\"srno\" value=\"SN" + Math.abs(pkg.hashCode()) + "\"/>"
                    + "<Param name=\"ts\" value=\"" + ts + "\"/></additional_info></DeviceInfo>"
                    + "<Skey ci=\"" + encrypter.getCertificateIdentifier() + "\">"
                    + Base64.encodeToString(encrypter.encryptUsingPublicKey(session), Base64.NO_WRAP) + "</Skey>"
                    + "<Hmac>" + Base64.encodeToString(encrypter.encryptUsingSessionKey(session,
                    new HashGenerator().generateSha256Hash(plain)), Base64.NO_WRAP) + "</Hmac>"
                    + "<Data type=\"X\">" + Base64.encodeToString(encrypter.encryptUsingSessionKey(session, plain), Base64.NO_WRAP)
                    + "</Data></PidData>";
        } catch (Exception e) {
            return error("999", "Internal error: " + e.getMessage());
        }
    }

    /** With readers on the USB bus, the service needs permission for one of them; with none, the host is the reader. */
    private static boolean deviceReady(Context context) {
        UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        for (UsbDevice device : usb.getDeviceList().values())
            if (usb.hasPermission(device))
                return true;
        return usb.getDeviceList().isEmpty();
    }

    private static int number(String s, int otherwise) {
        try {
            return s.isEmpty() ? otherwise : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String error(String code, String info) {
        return "<PidData><Resp errCode=\"" + code + "\" errInfo=\"" + info.replace("\"", "'")
                + "\" fCount=\"0\" fType=\"0\" nmPoints=\"0\" qScore=\"0\"/></PidData>";
    }
}
