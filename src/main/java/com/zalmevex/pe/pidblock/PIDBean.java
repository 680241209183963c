/*
 * Reads the PID_DATA reply of an RD service into plain string fields. The constructor walks the
 * XML once with Android's pull parser, copying the attributes of Resp, DeviceInfo and Param start
 * tags and the text of Skey, Hmac and Data, and the getters only hand those fields back. Tags are
 * matched by name wherever they sit, so a repeated tag overwrites what an earlier one set. A
 * malformed reply throws from the constructor, so no half-read object escapes.
 */
package com.zalmevex.pe.pidblock;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * The PID_DATA an RD service answers: the result (Resp), the registered device (DeviceInfo) and
 * the encrypted PID with its session key and hash. Absent values are "", except the PID (Data),
 * which stays null when the reply holds none.
 */
public class PIDBean {

    private String errCode = "";
    private String errInfo = "";
    /**
     * Only a Data tag sets it; an empty Data element yields "" from nextText rather than null.
     */
    private String pid;
    private String skey = "";
    private String ci = "";
    private String hmac = "";
    private String dc = "";
    private String dpId = "";
    private String mc = "";
    private String mi = "";
    private String rdsId = "";
    private String rdsVer = "";
    private String udc = "";

    public PIDBean(String pidDataXml) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(pidDataXml));
        // Starts at START_DOCUMENT and advances with next() until END_DOCUMENT; every event but a
        // start tag is skipped.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("Resp".equals(name)) {
                errCode = attribute(parser, "errCode");
                errInfo = attribute(parser, "errInfo");
            } else if ("DeviceInfo".equals(name)) {
                dc = attribute(parser, "dc");
                dpId = attribute(parser, "dpId");
                mc = attribute(parser, "mc");
                mi = attribute(parser, "mi");
                rdsId = attribute(parser, "rdsId");
                rdsVer = attribute(parser, "rdsVer");
            } else if ("Param".equals(name)) {
                // additional_info of the device: its udc, or else its serial number
                String paramName = attribute(parser, "name");
                // A udc Param always wins, and srno only fills a still-empty udc. Trace: srno=S1
                // then udc=U1 gives U1, and udc=U1 then srno=S1 keeps U1.
                if ("udc".equalsIgnoreCase(paramName) || ("srno".equalsIgnoreCase(paramName) && udc.isEmpty())) {
                    udc = attribute(parser, "value");
                }
            } else if ("Skey".equals(name)) {
                // Read before nextText(), which leaves the parser on the end tag where the Skey
                // attributes can no longer be read.
                ci = attribute(parser, "ci");
                skey = parser.nextText();
            } else if ("Hmac".equals(name)) {
                hmac = parser.nextText();
            } else if ("Data".equals(name)) {
                pid = parser.nextText();
            }
        }
    }

    private static String attribute(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        // Looks the attribute up with no namespace and turns a missing one into "".
        return value == null ? "" : value;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public String getPid() {
        return pid;
    }

    public String getSkey() {
        return skey;
    }

    public String getCi() {
        return ci;
    }

    public String getHmac() {
        return hmac;
    }

    public String getRegisteredDeviceCode() {
        return dc;
    }

    public String getRegisteredDeviceProviderCode() {
        return dpId;
    }

    public String getRegisteredDevicePublicKeyCertificate() {
        return mc;
    }

    public String getRegisteredDeviceModelID() {
        return mi;
    }

    public String getRegisteredDeviceServiceID() {
        return rdsId;
    }

    public String getRegisteredDeviceServiceVersion() {
        return rdsVer;
    }

    public String getUdc() {
        return udc;
    }
}
