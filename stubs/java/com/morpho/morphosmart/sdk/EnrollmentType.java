// Stand-in for the MorphoSmart SDK (com.morpho.morphosmart.sdk.EnrollmentType): the value the project passes to capture.
package com.morpho.morphosmart.sdk;

public enum EnrollmentType {
    ONE_ACQUISITIONS
}
