// Stand-in for the SecuGen FDx SDK Pro (SecuGen.FDxSDKPro.SGAutoOnEventNotifier): watches the
// reader for a finger; with no reader attached it never reports one.
package SecuGen.FDxSDKPro;

public class SGAutoOnEventNotifier {

    public SGAutoOnEventNotifier(JSGFPLib lib, SGFingerPresentEvent event) {
    }

    public void start() {
    }

    public void stop() {
    }
}
