// Stand-in for the MorphoSmart SDK (com.morpho.morphosmart.sdk.Template): one captured template.
package com.morpho.morphosmart.sdk;

public class Template {
    private final byte[] data;

    Template(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
