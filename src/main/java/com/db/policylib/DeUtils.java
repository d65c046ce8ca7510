/*
 * Static helpers for logging, opening app stores, launching external apps, reading the app's label
 * and starting feedback mail. marketRate builds a store link and uses queryIntent to pick the
 * first installed store that handles a vendor scheme. jumpApp does the same resolve-then-start
 * check for any URI. getAppName tries the label resource first and falls back to getAppName2, and
 * sendMail puts its result in the mail subject. Most launchers add FLAG_ACTIVITY_NEW_TASK so any
 * Context can be passed, and several catch and print failures instead of throwing.
 */
package com.db.policylib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

/**
 * 描述：原生工具类
 */
public class DeUtils {

    /**
     * Store URI templates filled by String.format; only hw_market and vivo_market are formatted in
     * marketRate, and queryIntent parses them with the placeholders left in.
     */
    public static final String mi_market = "mimarket://details?id=%s";// 小米市场
    public static final String oppo_market = "oppomarket://details?id=%s";// oppo市场
    public static final String vivo_market = "vivomarket://details?id=%s&th_name=%s";// vivo市场
    public static final String hw_market = "appmarket://details?id=%s";// 华为市场
    public static final String myapp_market = "tmast://appdetails?pname=%s";// 应用宝市场

    /**
     * 输出信息到日志
     *
     * @param object 任意对象
     */
    public static void print(Object object) {
        Log.i("print", String.valueOf(object));
    }

    /**
     * 输出集合到日志
     *
     * @param list 任意集合
     */
    public static void printList(List<Object> list) {
        // Each element is dumped by reflection: only fields declared on its own class are read,
        // and inherited fields are left out.
        Log.i("print", "list.size=" + list.size());
        for (Iterator<Object> iterator = list.listIterator(); iterator.hasNext(); ) {
            Object obj = iterator.next();
            Field[] fs = obj.getClass().getDeclaredFields();
            Log.i("print", "fs=" + fs.length);
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < fs.length; i++) {
                Field f = fs[i];
                f.setAccessible(true);
                try {
                    // A field that can't be read is printed and skipped, so one bad field doesn't
                    // stop the line for the element.
                    stringBuffer.append(f.getName() + "=" + f.get(obj) + ",");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.i("print", stringBuffer.toString());
        }
    }

    /**
     * 跳转市场并评论当前APP
     *
     * @param activity Activity对象
     */
    public static void marketRate(Activity activity) {
        // A null package name makes the overload use the calling app's own package.
        marketRate(activity, null);
    }

    /**
     * 跳转市场并评论当前APP
     *
     * @param context  Context对象
     * @param packName APP的包名
     */
    public static void marketRate(Context context, String packName) {
        Uri uri;
        try {
            // 获取本应用包名
            if (packName == null) {
                packName = context.getPackageName();
            }
            // Default link, kept when no vendor scheme matches or when the match only sets a
            // target package.
            uri = Uri.parse("market://details?id=" + packName);
            Intent gpIntent = new Intent(Intent.ACTION_VIEW);
            gpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (queryIntent(context, hw_market)) {// 华为手机
                uri = Uri.parse(String.format(hw_market, packName));
                gpIntent.setPackage("com.huawei.appmarket");
            } else if (queryIntent(context, oppo_market)) {
                // oppo市场：使用默认的market链接
            } else if (queryIntent(context, vivo_market)) {// vivo手机
                uri = Uri.parse(String.format(vivo_market, packName, "need_comment"));
                gpIntent.setPackage("com.bbk.appstore");
            } else if (queryIntent(context, myapp_market)) {// 应用宝
                gpIntent.setPackage("com.tencent.android.qqdownloader");
            } else if (queryIntent(context, mi_market)) {// 小米手机
                gpIntent.setPackage("com.xiaomi.market");

            }

            // 调用系统与应用市场进行关联
            System.out.println("Deutils:" + uri.toString());
            gpIntent.setData(uri);
            // If no activity handles the intent, the exception is caught below and nothing opens.
            context.startActivity(gpIntent);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 针对性处理,vivo手机评论
     */
    public static void marketRateVivo(Context context, String packName) {
        Uri uri;
        // 获取本应用包名
        if (packName == null) {
            packName = context.getPackageName();
        }
        uri = Uri.parse(String.format("market://details?id=%s&th_name=%s", packName, "need_comment"));
        Intent gpIntent = new Intent(Intent.ACTION_VIEW, uri);
        gpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(gpIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 判断一个intent是否安装
     *
     * @param str 应用市场
     */
    public static boolean queryIntent(Context context, String str) {
        // Only checks whether some activity can view this scheme; the template's placeholders stay
        // unfilled, so no package is looked up.
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(it, 0);
        if (resolveInfos != null && resolveInfos.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 打开一个外部应用
     *
     * @param mContext  Context对象
     * @param uriString 包含数据的uri
     * @return true表示匹配到可用的应用并进行跳转，false表示无匹配的应用
     */
    public static boolean jumpApp(Context mContext, String uriString) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setData(Uri.parse(uriString));
        try {
            // Starts only after at least one activity resolves, so the method returns false, not
            // throwing, when nothing can open the URI.
            List<ResolveInfo> resolveInfos = mContext.getPackageManager().queryIntentActivities(it, 0);
            if (resolveInfos != null && resolveInfos.size() > 0) {
                mContext.startActivity(it);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Synchronized on the class, so concurrent callers take turns.
     */
    public static  synchronized String getAppName( Context context ) {
        try {
            // 方法1
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo( context.getPackageName(), 0 );
            int labelRes = packageInfo.applicationInfo.labelRes;
            // If the label was set as plain text, labelRes is 0 and getString throws, which sends
            // control to getAppName2.
            String application_name = context.getResources().getString( labelRes );
            if ( application_name == null ) {
                application_name = getAppName2( context );
            }
            return application_name;
        } catch ( Exception e ) {
            e.printStackTrace();
            // 方法2
            return getAppName2( context );
        }

    }

    /**
     * 方法2
     */
    public static String getAppName2( Context ctx ) {
        try {
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo( ctx.getPackageName(), 0 );
            // getApplicationLabel handles both a label resource and a literal label; the method
            // returns null only when the package can't be found.
            return String.valueOf( packageManager.getApplicationLabel( packageInfo.applicationInfo ) );
        } catch ( PackageManager.NameNotFoundException e ) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 发送邮件 反馈
     */
    public static void sendMail( Context ctx ) {
        Intent data = new Intent( Intent.ACTION_SENDTO );
        data.setData( Uri.parse( "mailto:feedback@support.example" ) );
        // The subject gets the app name from getAppName, which may be null.
        data.putExtra( Intent.EXTRA_SUBJECT, "反馈标题" + DeUtils.getAppName( ctx ) );
        data.putExtra( Intent.EXTRA_TEXT, "反馈内容" );
        Intent chooser = Intent.createChooser( data, "用户使用反馈" );
        // The chooser is started with NEW_TASK so a non-Activity context can launch it.
        chooser.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        ctx.startActivity( chooser );
    }
}
