/*
 * Stand-in for the game's native library (native-lib): the game itself is not rebuilt. It holds
 * the functions the Java side calls, keeps the callback object and the load statuses, and does
 * nothing else.
 */
#include <jni.h>

static jobject g_callback = NULL;
static jboolean g_reward_ready = JNI_FALSE;
static jboolean g_fullscr_ready = JNI_FALSE;

JNIEXPORT void JNICALL Java_com_syleRen_rtx_x3090App_javaBridge(JNIEnv *env, jobject app, jobject context) {
}

JNIEXPORT void JNICALL Java_com_syleRen_rtx_x3090App_armBridge(JNIEnv *env, jobject app, jobject application) {
}

JNIEXPORT void JNICALL Java_com_syleRen_rtx_x3090Activity_registerCallBack(JNIEnv *env, jobject activity, jobject obj) {
    if (g_callback != NULL) (*env)->DeleteGlobalRef(env, g_callback);
    g_callback = (*env)->NewGlobalRef(env, obj);
}

JNIEXPORT void JNICALL Java_com_zalvaren_csjcc_1x_adFunction_CsjFullScr_CsjFullScrSetLoadStatus(JNIEnv *env, jclass clz, jboolean isLoad) {
    g_fullscr_ready = isLoad;
}

JNIEXPORT void JNICALL Java_com_zalvaren_redPkg_ADRoutine_setRewardLoadStatusToGame(JNIEnv *env, jclass clz, jboolean ready) {
    g_reward_ready = ready;
}
