/*
 * Stand-in for the game's native library (the cocos2d-x game itself is not here): the three natives of
 * com.renmetra.shared.JniBridge. Messages that reach the game are written to the app's log through
 * android.util.Log; the stand-in game never finishes loading, so getAppIsReady answers false.
 */
#include <jni.h>

static void log_message(JNIEnv *env, const char *what, jstring content)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID w = (*env)->GetStaticMethodID(env, log, "w", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "game");
    jstring prefix = (*env)->NewStringUTF(env, what);
    jstring message = prefix;
    if (content != NULL) {
        jmethodID concat = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, prefix), "concat",
                                               "(Ljava/lang/String;)Ljava/lang/String;");
        message = (jstring) (*env)->CallObjectMethod(env, prefix, concat, content);
    }
    (*env)->CallStaticIntMethod(env, log, w, tag, message);
}

JNIEXPORT void JNICALL Java_com_renmetra_shared_JniBridge_handleGlMessage(JNIEnv *env, jclass cls, jstring content)
{
    log_message(env, "handleGlMessage: ", content);
}

JNIEXPORT jboolean JNICALL Java_com_renmetra_shared_JniBridge_getAppIsReady(JNIEnv *env, jclass cls)
{
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_renmetra_shared_JniBridge_sendWebViewCloseMsg(JNIEnv *env, jclass cls)
{
    log_message(env, "sendWebViewCloseMsg", NULL);
}
