// Stand-in for the SecuGen FDx SDK Pro (SecuGen.FDxSDKPro.SGFingerInfo): a finger's details for CreateTemplate.
package SecuGen.FDxSDKPro;

public class SGFingerInfo {
}
