// Stand-in for the MorphoSmart SDK (com.morpho.morphosmart.sdk.CompressionAlgorithm): the value the project passes to capture.
package com.morpho.morphosmart.sdk;

public enum CompressionAlgorithm {
    MORPHO_NO_COMPRESS
}
