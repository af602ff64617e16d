/*
 * Stand-in for the ShuoWan SDK's native library libswsdk (behind com.calvivio.shuowan.sdk.jni.DesDeclaration):
 * hands out the SDK's keys, keys of its own: the DES key bytes (getKeyValue), the DES IV (getIv) and the
 * key of the wire encoding (getK, used by yt.StringCodec).
 */
#include <jni.h>

static const jbyte key_value[] = {0x53, 0x57, 0x2d, 0x6b, 0x65, 0x79, 0x2d, 0x31};
static const jbyte iv[] = {0x12, 0x34, 0x56, 0x78, 0x9a - 256, 0xbc - 256, 0xde - 256, 0xf0 - 256};
static const jchar wire_key[] = {'s', 'w', '7', 'k', 'Q', '2', 'x', '9'};

static jbyteArray bytes(JNIEnv *env, const jbyte *data, jsize n) {
    jbyteArray array = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, array, 0, n, data);
    return array;
}

JNIEXPORT jbyteArray JNICALL Java_com_calvivio_shuowan_sdk_jni_DesDeclaration_getKeyValue(JNIEnv *env, jobject self) {
    return bytes(env, key_value, sizeof key_value);
}

JNIEXPORT jbyteArray JNICALL Java_com_calvivio_shuowan_sdk_jni_DesDeclaration_getIv(JNIEnv *env, jobject self) {
    return bytes(env, iv, sizeof iv);
}

JNIEXPORT jcharArray JNICALL Java_com_calvivio_shuowan_sdk_jni_DesDeclaration_getK(JNIEnv *env, jobject self) {
    jsize n = sizeof wire_key / sizeof wire_key[0];
    jcharArray array = (*env)->NewCharArray(env, n);
    (*env)->SetCharArrayRegion(env, array, 0, n, wire_key);
    return array;
}
