/*
 * Stand-in for the game's native library (the cocos2d-x game itself can't be had here): each call that the
 * Java side makes into the game through com.elvevel.sdk.yijie.JniCallBack's natives is printed with its
 * arguments, one line each, so that what reaches the game can be seen.
 */
#include <jni.h>
#include <stdio.h>

static void print_str(JNIEnv *env, const char *name, jstring value, const char *end) {
    const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
    printf("%s=%s%s", name, chars ? chars : "null", end);
    if (chars) {
        (*env)->ReleaseStringUTFChars(env, value, chars);
    }
}

static void done(void) {
    printf(")\n");
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_elvevel_sdk_yijie_JniCallBack_nativeLoginSuccess(JNIEnv *env, jclass cls,
        jstring uid, jstring channelId, jstring token) {
    printf("[game] nativeLoginSuccess(");
    print_str(env, "uid", uid, ", ");
    print_str(env, "channelId", channelId, ", ");
    print_str(env, "token", token, "");
    done();
}

JNIEXPORT void JNICALL Java_com_elvevel_sdk_yijie_JniCallBack_nativeLoginError(JNIEnv *env, jclass cls,
        jint code, jstring msg) {
    printf("[game] nativeLoginError(code=%d, ", (int) code);
    print_str(env, "msg", msg, "");
    done();
}

JNIEXPORT void JNICALL Java_com_elvevel_sdk_yijie_JniCallBack_nativeLoginResult(JNIEnv *env, jclass cls,
        jint code, jstring sign) {
    printf("[game] nativeLoginResult(code=%d, ", (int) code);
    print_str(env, "sign", sign, "");
    done();
}

JNIEXPORT void JNICALL Java_com_elvevel_sdk_yijie_JniCallBack_nativeLogout(JNIEnv *env, jclass cls) {
    printf("[game] nativeLogout(");
    done();
}

JNIEXPORT void JNICALL Java_com_elvevel_sdk_yijie_JniCallBack_nativePayResult(JNIEnv *env, jclass cls,
        jint code, jstring productId) {
    printf("[game] nativePayResult(code=%d, ", (int) code);
    print_str(env, "productId", productId, "");
    done();
}

JNIEXPORT void JNICALL Java_com_elvevel_sdk_yijie_JniCallBack_nativeInitResult(JNIEnv *env, jclass cls,
        jint code) {
    printf("[game] nativeInitResult(code=%d", (int) code);
    done();
}

JNIEXPORT void JNICALL Java_com_elvevel_sdk_yijie_JniCallBack_nativeQuitResult(JNIEnv *env, jclass cls,
        jint code) {
    printf("[game] nativeQuitResult(code=%d", (int) code);
    done();
}

JNIEXPORT void JNICALL Java_com_elvevel_sdk_yijie_JniCallBack_nativeExitPlatform(JNIEnv *env, jclass cls) {
    printf("[game] nativeExitPlatform(");
    done();
}
