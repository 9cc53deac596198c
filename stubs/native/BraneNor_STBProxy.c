/*
 * Stand-in for the box's native library libBraneNor_STBProxy (behind
 * com.branenor.ukingmodule.ukingjnic), which is not available here.
 *
 * - The auth calls stand for the operator's licence server: they always refuse,
 *   in the library's own "CODE=..&INFO=.." form with a CODE that is not 0.
 * - The module calls stand for the box's P2P proxy: plain answers with CODE=0.
 */
#include <jni.h>

static jstring answer(JNIEnv *env, const char *text) {
    return (*env)->NewStringUTF(env, text);
}

JNIEXPORT jstring JNICALL Java_com_branenor_ukingmodule_ukingjnic_native_1activateauth(
        JNIEnv *env, jobject thiz, jstring domain, jstring username, jstring password) {
    return answer(env, "CODE=10001&INFO=activation refused");
}

JNIEXPORT jstring JNICALL Java_com_branenor_ukingmodule_ukingjnic_native_1registerauth(
        JNIEnv *env, jobject thiz, jstring homepath, jstring mac1, jstring snkey, jstring defaultpath) {
    return answer(env, "CODE=20001&INFO=registration refused");
}

JNIEXPORT jstring JNICALL Java_com_branenor_ukingmodule_ukingjnic_native_1newmodule(
        JNIEnv *env, jobject thiz, jobject weak_this, jint type, jint debug) {
    return answer(env, "CODE=0&INFO=module ready");
}

JNIEXPORT jstring JNICALL Java_com_branenor_ukingmodule_ukingjnic_native_1startdownload(
        JNIEnv *env, jobject thiz, jint restart, jstring restartcode, jstring defaultpath) {
    return answer(env, "CODE=0&INFO=download started");
}

JNIEXPORT jstring JNICALL Java_com_branenor_ukingmodule_ukingjnic_native_1closecontent(
        JNIEnv *env, jobject thiz, jint closecode) {
    return answer(env, "CODE=0&INFO=content closed");
}

JNIEXPORT jstring JNICALL Java_com_branenor_ukingmodule_ukingjnic_native_1releasemodule(
        JNIEnv *env, jobject thiz, jint releasecode) {
    return answer(env, "CODE=0&INFO=module released");
}
