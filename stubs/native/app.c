/*
 * Stand-in for the app's native library "app" (libapp.so) behind com.alretro.app.AppClass.Constants' native
 * methods. Each method returns the value of a setting: the Java system property "alretro.<MethodName>", else the
 * environment variable "ALRETRO_<MethodName>", else "". No value is built in. The purchase key setting
 * (alretro.base64, read by the purchase signature check) is meant to stay unset, so purchase checks stay in force.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static jstring setting(JNIEnv *env, const char *name) {
    char prop[128];
    snprintf(prop, sizeof prop, "alretro.%s", name);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    if (system != NULL) {
        jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
                                                          "(Ljava/lang/String;)Ljava/lang/String;");
        jstring key = (*env)->NewStringUTF(env, prop);
        if (getProperty != NULL && key != NULL) {
            jobject value = (*env)->CallStaticObjectMethod(env, system, getProperty, key);
            if ((*env)->ExceptionCheck(env)) return NULL;
            if (value != NULL) return (jstring) value;
        }
    }
    if ((*env)->ExceptionCheck(env)) return NULL;
    snprintf(prop, sizeof prop, "ALRETRO_%s", name);
    const char *env_value = getenv(prop);
    return (*env)->NewStringUTF(env, env_value != NULL ? env_value : "");
}

#define SETTING(NAME) \
    JNIEXPORT jstring JNICALL Java_com_alretro_app_AppClass_Constants_##NAME(JNIEnv *env, jclass cls) { \
        return setting(env, #NAME); \
    }

SETTING(MainUrl)
SETTING(ApiUrl)
SETTING(key)
SETTING(iv)
SETTING(base64)
SETTING(Interstitial)
SETTING(p)
SETTING(bannerAdmobnew)
SETTING(upaudio)
SETTING(packageName)
