// Stand-in for the SecuGen FDx SDK Pro (SecuGen.FDxSDKPro.SGDeviceInfoParam): the reader's image size.
package SecuGen.FDxSDKPro;

public class SGDeviceInfoParam {
    public int imageWidth;
    public int imageHeight;
}
