/*
 * Stand-in for libmmmfpscan, the native core of the 3M Cogent CSD200 reader behind
 * com.quaranix.fpscan.DefaultProvider. The device is a CSD200 (USB 0x1E25/0x2140). The finger the
 * host places on it is a PGM (P5) image file named by the Java system property "mmmfpscan.finger";
 * its size is the sensor's frame size, and an auto-capture returns it once (the finger is then
 * lifted). Templates are small ISO 19794-2 records whose minutiae come from the image.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define VENDOR 0x1E25
#define PRODUCT 0x2140
#define MAX_TEMPLATE 1568

static int connected, capturing, lastError, width = -1, height, lifted;
static unsigned char *pixels;

static void fail(JNIEnv *env, int code, const char *msg) {
    lastError = code;
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/Exception"), msg);
}

/* Reads the placed finger (once per placement): 1 when there is one. */
static int finger(JNIEnv *env) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring path = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "mmmfpscan.finger"));
    if (path == NULL)
        return 0;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "rb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    int w, h, max;
    if (f == NULL || fscanf(f, "P5 %d %d %d", &w, &h, &max) != 3 || fgetc(f) == EOF || w <= 0 || h <= 0) {
        if (f) fclose(f);
        return 0;
    }
    free(pixels);
    pixels = malloc((size_t) w * h);
    int ok = fread(pixels, 1, (size_t) w * h, f) == (size_t) w * h;
    fclose(f);
    if (ok) { width = w; height = h; }
    return ok;
}

static void frame(JNIEnv *env) {
    if (width < 0 && !finger(env)) { width = 0; height = 0; }
}

#define F(ret, name) JNIEXPORT ret JNICALL Java_com_quaranix_fpscan_DefaultProvider_##name

F(jint, getImageWidth)(JNIEnv *env, jclass c) { frame(env); return width; }
F(jint, getImageHeight)(JNIEnv *env, jclass c) { frame(env); return height; }
F(jint, getImageSize)(JNIEnv *env, jclass c) { frame(env); return width * height; }
F(jint, getVendorId)(JNIEnv *env, jclass c) { return VENDOR; }
F(jint, getProductId)(JNIEnv *env, jclass c) { return PRODUCT; }

F(void, initializeCore)(JNIEnv *env, jclass c, jint fd, jstring path, jstring diagDir, jint flags) {
    if (fd < 0) { fail(env, -2, "Invalid USB device descriptor"); return; }
    connected = 1;
}
F(void, deInitializeCore)(JNIEnv *env, jclass c) { connected = 0; capturing = 0; }
F(jstring, getSerialNumberCore)(JNIEnv *env, jclass c) {
    if (!connected) { fail(env, -3, "Device not connected"); return NULL; }
    return (*env)->NewStringUTF(env, "CSD200-0001");
}
F(jint, calibrateCore)(JNIEnv *env, jclass c, jint position) {
    if (!connected) { fail(env, -3, "Device not connected"); return -1; }
    return position >= 0 ? position : 128;
}
F(void, startCaptureCore)(JNIEnv *env, jclass c, jboolean preview) {
    if (!connected) { fail(env, -3, "Device not connected"); return; }
    capturing = 1;
    lifted = 0;
}
F(void, stopCaptureCore)(JNIEnv *env, jclass c) { capturing = 0; }
F(void, captureImageCore)(JNIEnv *env, jclass c) { }
F(jboolean, isConnectedCore)(JNIEnv *env, jclass c) { return connected; }
F(jboolean, isCapturingCore)(JNIEnv *env, jclass c) { return capturing; }
F(jboolean, getPreviewImage)(JNIEnv *env, jclass c, jobject buffer) { return JNI_FALSE; }

F(jboolean, getCapturedImage)(JNIEnv *env, jclass c, jobject buffer) {
    if (!capturing || lifted || !finger(env))
        return JNI_FALSE;
    jlong room = (*env)->GetDirectBufferCapacity(env, buffer);
    if (room < (jlong) width * height) { fail(env, -4, "Image does not fit the sensor frame"); return JNI_FALSE; }
    memcpy((*env)->GetDirectBufferAddress(env, buffer), pixels, (size_t) width * height);
    lifted = 1;
    return JNI_TRUE;
}

F(jint, bioSdkGetMaxTemplateSizeCore)(JNIEnv *env, jclass c) { return MAX_TEMPLATE; }
F(jint, bioSdkGetLastErrorCodeCore)(JNIEnv *env, jclass c) { return lastError; }

/* ISO 19794-2 record: 24-byte header, one finger view, 6 bytes per minutia (ridge peaks of the image). */
F(jbyteArray, bioSdkExtractTemplateCore)(JNIEnv *env, jclass c, jbyteArray image, jint h, jint w, jint hr, jint vr, jint position) {
    jsize n = (*env)->GetArrayLength(env, image);
    jbyte *img = (*env)->GetByteArrayElements(env, image, NULL);
    unsigned char t[MAX_TEMPLATE];
    int count = 0, i, len;
    memset(t, 0, sizeof t);
    for (i = 1; i + 1 < n && count < 100; i++) {
        unsigned char a = img[i - 1], b = img[i], d = img[i + 1];
        if (b > a && b >= d && b > 200) {
            unsigned char *m = t + 32 + 6 * count++;
            int x = w > 0 ? i % w : i, y = w > 0 ? i / w : 0;
            m[0] = 0x40 | ((x >> 8) & 0x3F); m[1] = x; m[2] = (y >> 8) & 0x3F; m[3] = y; m[4] = b; m[5] = 60;
        }
    }
    (*env)->ReleaseByteArrayElements(env, image, img, JNI_ABORT);
    if (count == 0) { fail(env, -10, "No minutiae found"); return NULL; }
    len = 32 + 6 * count + 2;
    memcpy(t, "FMR\0 20\0", 8);
    t[8] = len >> 24; t[9] = len >> 16; t[10] = len >> 8; t[11] = len;
    t[14] = w >> 8; t[15] = w; t[16] = h >> 8; t[17] = h;
    t[18] = hr >> 8; t[19] = hr; t[20] = vr >> 8; t[21] = vr; t[22] = 1;
    t[24] = position; t[26] = 60; t[27] = count;
    jbyteArray out = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, out, 0, len, (jbyte *) t);
    return out;
}

/* Share of the claimed template's minutiae found in the reference, 0..100. */
F(jdouble, bioSdkMatchTemplateCore)(JNIEnv *env, jclass c, jbyteArray ref, jbyteArray claimed) {
    jsize rn = (*env)->GetArrayLength(env, ref), cn = (*env)->GetArrayLength(env, claimed);
    if (rn < 34 || cn < 34) { fail(env, -11, "Invalid template"); return 0; }
    jbyte *r = (*env)->GetByteArrayElements(env, ref, NULL), *k = (*env)->GetByteArrayElements(env, claimed, NULL);
    int found = 0, total = (cn - 34) / 6, i, j;
    for (i = 0; i < total; i++)
        for (j = 0; j < (rn - 34) / 6; j++)
            if (memcmp(k + 32 + 6 * i, r + 32 + 6 * j, 4) == 0) { found++; break; }
    (*env)->ReleaseByteArrayElements(env, ref, r, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, claimed, k, JNI_ABORT);
    return total ? 100.0 * found / total : 0;
}
