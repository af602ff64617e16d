/*
 * Stand-in for the QL game SDK's native library libqlcx (com.norronex.runtime.QLCXRuntime), which can't be had:
 * - GetUrl: the QL platform's servers, all on this machine: http://127.0.0.1:<qlcx.port>/<api|stats|sdk|download/>
 *   (system property qlcx.port, set by the stand-in server stubs/com/norronex/server/QLServer);
 * - GetKey: the keys the SDK is built with (UpYun bucket and form secret, the GM platform's ids, the password of
 *   the server's encrypted payloads, which QLServer shares);
 * - RequestParams: encodes a request for the wire as Base64 of its JSON (QLServer decodes it);
 * - MD5: hex MD5 (java.security.MessageDigest);
 * - QLEncrypt/QLDecrypt: a symmetric XOR stream; QLEncrypt(null, data) and QLDecrypt(null, data) use the built-in key.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static const char *BUILTIN_KEY = "qlcx-local-secret";

JNIEXPORT jstring JNICALL Java_com_norronex_runtime_QLCXRuntime_GetUrl(JNIEnv *env, jclass cls, jboolean isTest,
        jint type) {
    static const char *paths[] = {"", "api", "stats", "sdk", "download/"};
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring port = (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "qlcx.port"),
            (*env)->NewStringUTF(env, "18730"));
    const char *chars = (*env)->GetStringUTFChars(env, port, NULL);
    char url[128];
    snprintf(url, sizeof url, "http://127.0.0.1:%s/%s", chars, type >= 1 && type <= 4 ? paths[type] : "");
    (*env)->ReleaseStringUTFChars(env, port, chars);
    return (*env)->NewStringUTF(env, url);
}

JNIEXPORT jstring JNICALL Java_com_norronex_runtime_QLCXRuntime_GetKey(JNIEnv *env, jclass cls, jint type) {
    static const char *keys[] = {"", "", "", "qlcx-crash", "qlcx-upyun-form-secret", "1.0", "qlgm-app",
            "qlgm-partner", "qlgm-partner-key", "1", "qlcx-payload-key"};
    return (*env)->NewStringUTF(env, type >= 0 && type <= 10 ? keys[type] : "");
}

JNIEXPORT jint JNICALL Java_com_norronex_runtime_QLCXRuntime_RequestParams(JNIEnv *env, jclass cls,
        jbyteArray params, jobjectArray out) {
    static const char *abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    if (params == NULL || out == NULL || (*env)->GetArrayLength(env, out) < 2) {
        return -1;
    }
    jsize n = (*env)->GetArrayLength(env, params);
    jbyte *in = (*env)->GetByteArrayElements(env, params, NULL);
    char *b64 = malloc((size_t) (n + 2) / 3 * 4 + 1);
    size_t o = 0;
    for (jsize i = 0; i < n; i += 3) {
        unsigned v = (unsigned char) in[i] << 16 | (i + 1 < n ? (unsigned char) in[i + 1] << 8 : 0)
                | (i + 2 < n ? (unsigned char) in[i + 2] : 0);
        b64[o++] = abc[v >> 18 & 63];
        b64[o++] = abc[v >> 12 & 63];
        b64[o++] = i + 1 < n ? abc[v >> 6 & 63] : '=';
        b64[o++] = i + 2 < n ? abc[v & 63] : '=';
    }
    b64[o] = 0;
    (*env)->ReleaseByteArrayElements(env, params, in, JNI_ABORT);
    (*env)->SetObjectArrayElement(env, out, 1, (*env)->NewStringUTF(env, b64));
    free(b64);
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_norronex_runtime_QLCXRuntime_MD5(JNIEnv *env, jclass cls, jstring data) {
    jclass md = (*env)->FindClass(env, "java/security/MessageDigest");
    jobject digest = (*env)->CallStaticObjectMethod(env, md, (*env)->GetStaticMethodID(env, md, "getInstance",
            "(Ljava/lang/String;)Ljava/security/MessageDigest;"), (*env)->NewStringUTF(env, "MD5"));
    const char *chars = (*env)->GetStringUTFChars(env, data, NULL);
    jsize n = (jsize) strlen(chars);
    jbyteArray bytes = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, bytes, 0, n, (const jbyte *) chars);
    (*env)->ReleaseStringUTFChars(env, data, chars);
    jbyteArray sum = (*env)->CallObjectMethod(env, digest, (*env)->GetMethodID(env, md, "digest", "([B)[B"), bytes);
    jbyte raw[16];
    (*env)->GetByteArrayRegion(env, sum, 0, 16, raw);
    char hex[33];
    for (int i = 0; i < 16; i++) {
        snprintf(hex + 2 * i, 3, "%02x", (unsigned char) raw[i]);
    }
    return (*env)->NewStringUTF(env, hex);
}

/* data XOR key, the key repeated; with no data the second argument is the data and the built-in key is used */
static jbyteArray xor_stream(JNIEnv *env, jbyteArray data, jbyteArray key) {
    jbyteArray payload = data != NULL ? data : key;
    if (payload == NULL) {
        return NULL;
    }
    jsize n = (*env)->GetArrayLength(env, payload);
    jbyte *in = (*env)->GetByteArrayElements(env, payload, NULL);
    jsize kn = data != NULL && key != NULL ? (*env)->GetArrayLength(env, key) : (jsize) strlen(BUILTIN_KEY);
    jbyte *k = data != NULL && key != NULL ? (*env)->GetByteArrayElements(env, key, NULL) : NULL;
    jbyteArray result = (*env)->NewByteArray(env, n);
    jbyte *res = (*env)->GetByteArrayElements(env, result, NULL);
    for (jsize i = 0; i < n; i++) {
        res[i] = (jbyte) (in[i] ^ (kn == 0 ? 0 : k != NULL ? k[i % kn] : BUILTIN_KEY[i % kn]) ^ (i * 31 & 0xff));
    }
    (*env)->ReleaseByteArrayElements(env, result, res, 0);
    (*env)->ReleaseByteArrayElements(env, payload, in, JNI_ABORT);
    if (k != NULL) {
        (*env)->ReleaseByteArrayElements(env, key, k, JNI_ABORT);
    }
    return result;
}

JNIEXPORT jbyteArray JNICALL Java_com_norronex_runtime_QLCXRuntime_QLEncrypt(JNIEnv *env, jclass cls,
        jbyteArray data, jbyteArray key) {
    return xor_stream(env, data, key);
}

JNIEXPORT jbyteArray JNICALL Java_com_norronex_runtime_QLCXRuntime_QLDecrypt(JNIEnv *env, jclass cls,
        jbyteArray data, jbyteArray key) {
    return xor_stream(env, data, key);
}
