/*
 * Stand-in for the app's native patch library libApkPatchLibrary.so (not to be had), which
 * UpdateService loads for com.xc.app.two_two_two.jni.PatchUtils.patch. It hands the work on to
 * Debian's bspatch (package bsdiff): bspatch <old apk> <new apk> <patch>. Returns bspatch's exit
 * code (0 = the new apk was written), or -1 when bspatch could not be run.
 * Built by tools/build-native.sh into target/native (on the tests' LD_LIBRARY_PATH).
 */
#include <jni.h>
#include <spawn.h>
#include <sys/wait.h>

extern char **environ;

JNIEXPORT jint JNICALL Java_com_xc_app_two_1two_1two_jni_PatchUtils_patch(JNIEnv *env, jclass cls,
        jstring oldApk, jstring newApk, jstring patch) {
    const char *o = (*env)->GetStringUTFChars(env, oldApk, NULL);
    const char *n = (*env)->GetStringUTFChars(env, newApk, NULL);
    const char *p = (*env)->GetStringUTFChars(env, patch, NULL);
    char *argv[] = {"bspatch", (char *) o, (char *) n, (char *) p, NULL};
    pid_t pid;
    int status = 0;
    int result = -1;
    if (posix_spawnp(&pid, "bspatch", NULL, NULL, argv, environ) == 0
            && waitpid(pid, &status, 0) == pid && WIFEXITED(status)) {
        result = WEXITSTATUS(status);
    }
    (*env)->ReleaseStringUTFChars(env, oldApk, o);
    (*env)->ReleaseStringUTFChars(env, newApk, n);
    (*env)->ReleaseStringUTFChars(env, patch, p);
    return result;
}
