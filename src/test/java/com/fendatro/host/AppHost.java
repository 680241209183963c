package com.fendatro.host;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start command's host (build/start.sh): launches the app in Robolectric against the server stand-in and reads
 * one command a line from standard input, printing what the screen shows after each:
 * type ID TEXT, click ID, pick ID POSITION, longclick ID POSITION, menu ID, dialog positive|negative, back,
 * allow, deny, press TEXT, scan TEXT, finger FILE, camera FILE, show, quit. Type, click and pick also take
 * ID[LABEL]: the view with that id in the row of the field labelled LABEL.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        AppDriver phone = new AppDriver().launch();
        System.out.println("server stand-in on http://127.0.0.1:" + phone.server.port());
        System.out.print(phone.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            // the command, its target (ID or ID[LABEL], whose label may hold spaces), the rest
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\S*)\\s*([^\\s\\[]+(?:\\[[^\\]]*\\])?)?\\s*(.*)").matcher(line.trim());
            m.matches();
            String[] word = {m.group(1), m.group(2), m.group(3)};
            String text = line.trim().substring(word[0].length()).trim();
            try {
                switch (word[0]) {
                    case "type": phone.type(word[1], word[2]); break;
                    case "click": phone.click(word[1]); break;
                    case "pick": phone.pick(word[1], Integer.parseInt(word[2])); break;
                    case "longclick": phone.longClick(word[1], Integer.parseInt(word[2])); break;
                    case "menu": phone.menu(word[1]); break;
                    case "dialog": phone.dialogButton("positive".equals(word[1])); break;
                    case "back": phone.back(); break;
                    case "allow": case "deny": phone.permissions("allow".equals(word[0])); break;
                    case "press": phone.clickText(text); break;
                    case "scan":
                        phone.answer(new Intent().putExtra("SCAN_RESULT", text)
                                .putExtra("SCAN_RESULT_FORMAT", text.startsWith("<") ? "QR_CODE" : "CODE_128"));
                        break;
                    case "finger": phone.finger(Files.readAllBytes(Paths.get(word[1]))); break;
                    case "camera": phone.camera(Files.readAllBytes(Paths.get(word[1]))); break;
                    case "show": case "": break;
                    case "quit": phone.stop(); return;
                    default: System.out.println("unknown command: " + word[0]); continue;
                }
                phone.advance(2000);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            System.out.print(phone.screen());
        }
        phone.stop();
    }
}
