// Stand-in for the MorphoSmart SDK (com.morpho.morphosmart.sdk.Coder): the value the project passes to capture.
package com.morpho.morphosmart.sdk;

public enum Coder {
    MORPHO_DEFAULT_CODER
}
