// Stand-in for the MorphoSmart SDK (com.morpho.morphosmart.sdk.StrategyAcquisitionMode): the value the project passes to setStrategyAcquisitionMode.
package com.morpho.morphosmart.sdk;

public enum StrategyAcquisitionMode {
    MORPHO_ACQ_EXPERT_MODE
}
