// Stand-in for the Leopard FPS SDK (com.leopard.api.HexString): bytes as upper-case hex.
package com.leopard.api;

public class HexString {

    public static String bufferToHex(byte[] buffer) {
        StringBuilder sb = new StringBuilder();
        for (byte b : buffer) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
