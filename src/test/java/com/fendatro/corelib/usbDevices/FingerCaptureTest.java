package com.fendatro.corelib.usbDevices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.host.AppDriver;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FingerCaptureTest {

    private AppDriver phone;
    private byte[] finger;

    @Before
    public void setUp() throws Exception {
        phone = new AppDriver();
        finger = IOUtils.toByteArray(getClass().getResourceAsStream("/finger.pgm"));
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    @Test
    public void firstLoginEkycCapturesThroughTheRdService() {
        phone.launch();
        phone.type("edt_server_username", "9876543210");
        phone.click("btn_sign_in");
        phone.type("edt_otp_val", phone.server.otpSentTo("9876543210"));
        phone.click("btn_verify_otp");
        phone.click("bio_value");
        assertEquals("CaptureProxyActivity", phone.current().getClass().getSimpleName());
        phone.finger(finger);
        assertTrue(phone.screen().contains("FingerPrint Captured successfully."));
        String pidData = new String(android.util.Base64.decode(SharedPrefsManager.getMemoryStringValue("encodedEncryptedPIDXml"), 0));
        assertTrue(pidData.contains("<Resp errCode=\"0\""));
    }
}
