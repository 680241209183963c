// Stand-in for the MorphoSmart SDK (com.morpho.morphosmart.sdk.TemplateType): the value the project passes to capture.
package com.morpho.morphosmart.sdk;

public enum TemplateType {
    MORPHO_PK_ISO_FMR
}
