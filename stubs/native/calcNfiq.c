/*
 * Stand-in for libcalcNfiq (NFIQ, NIST fingerprint image quality) behind
 * com.fendatro.corelib.usbDevices.NFIQSDK: 1 (best) to 5 (worst) from the image's grey-level contrast.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_fendatro_corelib_usbDevices_NFIQSDK_calcNfiq(JNIEnv *env, jclass c, jbyteArray image, jint w, jint h) {
    jsize n = (*env)->GetArrayLength(env, image);
    if (n < (jsize) w * h || w <= 0 || h <= 0) return -1;
    jbyte *p = (*env)->GetByteArrayElements(env, image, NULL);
    int lo = 255, hi = 0, i;
    for (i = 0; i < w * h; i++) {
        int v = (unsigned char) p[i];
        if (v < lo) lo = v;
        if (v > hi) hi = v;
    }
    (*env)->ReleaseByteArrayElements(env, image, p, JNI_ABORT);
    int range = hi - lo;
    return range > 200 ? 1 : range > 150 ? 2 : range > 100 ? 3 : range > 50 ? 4 : 5;
}
