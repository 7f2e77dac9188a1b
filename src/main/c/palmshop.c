/*
 * libpalmshop: native part of com.zenmedor.movingshop.base.UrlConnect.
 * deviceID() gives the digit UrlConnect appends to the device id ("<IMEI>_<digit>"); the caller keeps only the
 * first decimal digit of the returned char's code, so the code is a single digit.
 */
#include <jni.h>

#define DEVICE_ID_DIGIT 1

JNIEXPORT jchar JNICALL
Java_com_zenmedor_movingshop_base_UrlConnect_deviceID(JNIEnv *env, jobject obj)
{
	return (jchar) DEVICE_ID_DIGIT;
}
