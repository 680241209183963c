// Stand-in for the MorphoSmart SDK (com.morpho.morphosmart.sdk.LatentDetection): the value the project passes to capture.
package com.morpho.morphosmart.sdk;

public enum LatentDetection {
    LATENT_DETECT_DISABLE
}
