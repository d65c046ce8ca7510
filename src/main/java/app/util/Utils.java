/*
 * Stateless static helpers. Most build strings with StringBuilder or plus, some also log through
 * android.util.Log, and a few wrap single library calls: Crashlytics, Parcel, camera output
 * configs and a device cache. A null argument to a joining helper appears as the text null, since
 * both plus and StringBuilder.append work that way.
 */
package app.util;

import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.camera.core.impl.OutputConfig;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.perf.config.DeviceCacheManager;
import com.google.firebase.perf.util.Optional;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;

public class Utils {

	public static void logError(String str1, String str2, String str3){
		Log.e(str3, str1+str2);
	}

	public static void logWarning(String str1, String str2, String str3, Bundle subscribeBundle, String str4){
		// The bundle is added through its toString.
		Log.w(str4, str1+str2+str3+subscribeBundle);
	}

	public static void appendFragmentDebug(StringBuilder builder, Fragment fragment, String str3){
		builder.append(fragment);
		Log.d(str3, builder.toString());
	}

	public static void appendWarning(StringBuilder builder, String str1, String str2){
		builder.append(str1);
		Log.w(str2, builder.toString());
	}

	public static void checkAndRecordException(Throwable throwable1, String str1, Throwable throwable2){
		// Throws if throwable1 is null, naming str1 as the parameter; only throwable2 is sent to
		// Crashlytics.
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(throwable1, str1);
		FirebaseCrashlytics.getInstance().recordException(throwable2);//使用FirebaseCrashlytics对象记录异常
	}

	public static ViewGroup.LayoutParams requireLayoutParams(ImageView imageView, String str1, String str2){
		kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(imageView, str1);
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		// Throws NullPointerException with message str2 when the view has no layout params.
		return Objects.requireNonNull(layoutParams, str2);
	}

	public static OutputConfig addAndCreate(List messageArray, OutputConfig value, OutputConfig.Descriptor descriptor, OutputConfig.EffectFactory renderEffectFactory){
		// value goes into the list; the returned config is built from descriptor and factory, not
		// from value.
		messageArray.add(value);
		return new OutputConfig(descriptor, renderEffectFactory);
	}

	public static OutputConfig.Spec addPairAndCreate(List list, OutputConfig p, ArrayList arrayList, OutputConfig.Spec q1){
		list.add(p);
		arrayList.add(q1);
		return new OutputConfig.Spec();
	}

	public static IObjectWrapper readInterface(Parcel parcel){
		IBinder strongBinder = parcel.readStrongBinder();
		IObjectWrapper result = IObjectWrapper.Stub.asInterface(strongBinder);
		// The parcel is recycled before returning, so the caller must not read from it or reuse it
		// afterwards.
		parcel.recycle();
		return result;
	}

	public static Object putValueAndGet(Long l, DeviceCacheManager setting, String key, Optional providerClient){
		// Stores l under key in the cache, then returns what the provider Optional holds.
		setting.setValue(key, l);
		return providerClient.get();
	}

	public static String joinIntString(int capacity, String str, int num){
		// capacity only sets the builder's starting size and does not limit the result; a negative
		// value throws.
		StringBuilder builder = new StringBuilder(capacity);
		builder.append(str);
		builder.append(num);
		return builder.toString();
	}

	public static float lerp(float value, float origin, float scale, float offset){
		// Shifts by origin, scales, then offsets, e.g. value 5, origin 1, scale 2, offset 3 gives
		// (5 - 1) * 2 + 3 = 11.
		float x = (value-origin) * scale + offset;
		return x;
	}

	public static int scaleInt(int a, int b, int c, int d){
		// The product comes first and the division truncates, e.g. a 7, b 3, c 4, d 1 gives 21 / 4
		// = 5, plus 1 = 6. A c of 0 throws ArithmeticException, and a large product can overflow
		// int.
		return (a * b) / c + d;
	}

	/**
	 * For example, prefix "x", 3, infix "/", 4 gives "x3/4".
	 */
	public static String formatMixed(int capacity, String prefix, int num1, String infix, int num2){
		StringBuilder builder = new StringBuilder(capacity);
		builder.append(prefix);
		builder.append(num1);
		builder.append(infix);
		builder.append(num2);
		return builder.toString();
	}

	public static String concat3(int capacity, String first, String second){
		StringBuilder builder = new StringBuilder(capacity);
		builder.append(first);
		builder.append(second);
		return builder.toString();
	}

	public static String concat4(int capacity, String first, String second, String third) {
		StringBuilder builder = new StringBuilder(capacity);
		builder.append(first);
		builder.append(second);
		builder.append(third);
		return builder.toString();
	}

	public static String concat5(int capacity, String first, String second, String third, String fourth) {
		StringBuilder builder = new StringBuilder(capacity);
		builder.append(first);
		builder.append(second);
		builder.append(third);
		builder.append(fourth);
		return builder.toString();
	}

	public static String appendRecyclerState(RecyclerView recyclerView, StringBuilder builder){
		builder.append(recyclerView);
		return builder.toString();
	}

	public static String concatWithInt(String prefix, int value) {
		return prefix + value;
	}

	public static String concatWithLong(String prefix, long value) {
		return prefix + value;
	}

	public static String concatWithUri(String prefix, Uri uri) {
		return prefix + uri;
	}

	public static String concatFragment(String prefix, Fragment fragment, String suffix) {
		return prefix + fragment + suffix;
	}

	public static String concatWithObject(String prefix, Object obj) {
		return prefix + obj;
	}

	public static int lengthPlus(String objToConvertToString, int a){
		// String.valueOf turns null into the four letters of null, so a null string with a of 1
		// gives 5.
		return String.valueOf(objToConvertToString).length() + a;
	}

	public static String concat2(String objToConvertToString1, String objToConvertToString2){
		return objToConvertToString1+objToConvertToString2;
	}

	public static String concatThree(String objToConvertToString1, String objToConvertToString2, String objToConvertToString3) {
		return objToConvertToString1+objToConvertToString2+objToConvertToString3;
	}

	/**
	 * These helpers append to the caller's builder, so the builder keeps the added text and the
	 * result is also returned as a string.
	 */
	public static String appendIntThenString(StringBuilder builder, int value, String objToConvertToString2){
		builder.append(value);
		builder.append(objToConvertToString2);
		return builder.toString();
	}

	public static String appendTwoStrings(StringBuilder builder, String objToConvertToString2, String objToConvertToString3){
		builder.append(objToConvertToString2);
		builder.append(objToConvertToString3);
		return builder.toString();
	}

	public static String appendParserPosition(XmlPullParser xmlPullParser, StringBuilder builder, String objToConvertToString2){
		builder.append(xmlPullParser.getPositionDescription());
		builder.append(objToConvertToString2);
		return builder.toString();
	}

	/**
	 * The newBuilder helpers return the builder so callers can keep appending, as FolderAdapter
	 * does with newBuilderWith.
	 */
	public static StringBuilder newBuilderFour(int capacity, String objToConvertToString1, String objToConvertToString2, String objToConvertToString3, String objToConvertToString4){
		StringBuilder sb = new StringBuilder(capacity);
		sb.append(objToConvertToString1);
		sb.append(objToConvertToString2);
		sb.append(objToConvertToString3);
		sb.append(objToConvertToString4);
		return sb;
	}

	public static StringBuilder newBuilderWith(String objToConvertToString1){
		StringBuilder sb = new StringBuilder();
		sb.append(objToConvertToString1);
		return sb;
	}

	public static StringBuilder newBuilderWithIntSuffix(String objToConvertToString, int a, String suffix){
		StringBuilder sb = new StringBuilder();
		sb.append(objToConvertToString);
		sb.append(a);
		sb.append(suffix);
		return sb;
	}

	public static StringBuilder newBuilderMixed(String objToConvertToString1, int a, String infix, int b, String suffix){
		StringBuilder sb = new StringBuilder();
		sb.append(objToConvertToString1);
		sb.append(a);
		sb.append(infix);
		sb.append(b);
		sb.append(suffix);
		return sb;
	}

	public static StringBuilder newBuilderThree(String objToConvertToString1, String objToConvertToString2, String objToConvertToString3){
		StringBuilder sb = new StringBuilder();
		sb.append(objToConvertToString1);
		sb.append(objToConvertToString2);
		sb.append(objToConvertToString3);
		return sb;
	}

	public static RemoteException remoteError(String str, Throwable throwable){
		Log.e("Ads", str, throwable);
		// Logs under the Ads tag with the cause, then returns a new RemoteException with neither
		// message nor cause; the caller decides whether to throw it.
		return new RemoteException();
	}

	public static void ensureDirectory(String path){
		// The boolean from mkdirs is not checked, and an existing directory is not treated as an
		// error.
		new File(path).mkdirs();
	}

	public static void invokeCallback(String str1, String str2, Logger callback){
		// The two strings are joined and passed to the logger's debug method.
		callback.d(str1 + str2);
	}
}
