// Stand-in for the SecuGen FDx SDK Pro (SecuGen.FDxSDKPro.SGFingerPresentEvent): called when a
// finger is put on the reader.
package SecuGen.FDxSDKPro;

public interface SGFingerPresentEvent {
    void SGFingerPresentCallback();
}
