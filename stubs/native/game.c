/*
 * Stand-in for the game's native library "game" (the cocos2d-x engine's part, which is not in
 * this repository). It implements exactly the native methods that the Java side declares and
 * keeps the player's coin total, nothing more.
 */
#include <jni.h>

static jint coin_total = 0;

JNIEXPORT void JNICALL Java_com_solretix_citymaster_MainActivity_addMoneyByJni(JNIEnv *env, jobject obj, jint value)
{
	coin_total += value;
}

JNIEXPORT void JNICALL Java_com_solretix_citymaster_MainActivity_setOfferWall(JNIEnv *env, jobject obj, jint i)
{
}

JNIEXPORT void JNICALL Java_com_solretix_citymaster_MainActivity_showOfferWall(JNIEnv *env, jobject obj, jint value)
{
}

/* Returns the coin total, which the Java side writes into the save file when off is 0. */
JNIEXPORT jint JNICALL Java_com_solretix_citymaster_PayHelper_successfulPayment(JNIEnv *env, jobject obj, jint productIndex, jint off)
{
	return coin_total;
}

JNIEXPORT void JNICALL Java_com_solretix_citymaster_PayHelper_successfulPaymentWall(JNIEnv *env, jobject obj, jint money)
{
	coin_total += money;
}

JNIEXPORT void JNICALL Java_com_solretix_citymaster_PayHelper_flush(JNIEnv *env, jobject obj)
{
}

JNIEXPORT void JNICALL Java_com_solretix_garvotor_GarvoTor_successfulPayment(JNIEnv *env, jclass clazz, jint productId)
{
}
