/* Test helper: sends fd 1 (where the native stand-ins print) to a file and back, so a test can read it. */
#include <jni.h>
#include <fcntl.h>
#include <stdio.h>
#include <unistd.h>

static int saved = -1;

JNIEXPORT void JNICALL Java_com_elvevel_host_StdoutCapture_begin(JNIEnv *env, jclass cls, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int fd = open(p, O_WRONLY | O_CREAT | O_TRUNC, 0644);
    (*env)->ReleaseStringUTFChars(env, path, p);
    fflush(stdout);
    saved = dup(1);
    dup2(fd, 1);
    close(fd);
}

JNIEXPORT void JNICALL Java_com_elvevel_host_StdoutCapture_end(JNIEnv *env, jclass cls) {
    fflush(stdout);
    if (saved >= 0) {
        dup2(saved, 1);
        close(saved);
        saved = -1;
    }
}
