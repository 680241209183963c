// Stand-in for the MorphoSmart SDK (com.morpho.morphosmart.sdk.TemplateFVPType): the value the project passes to capture.
package com.morpho.morphosmart.sdk;

public enum TemplateFVPType {
    MORPHO_NO_PK_FVP
}
