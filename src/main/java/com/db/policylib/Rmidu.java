package com.db.policylib;

import android.content.Context;

/**
 * anroid的资源 R文件
 */

public final class Rmidu {

    /**
     * Must be set before getId is called, or getId throws; SplashActivity sets it in onCreate.
     */
    public static Context ctx;

    /**
     * 获取一种类型下的id
     *
     * @param type
     * @param str
     * @return id
     */
    public static int getId( final String type, final String str ) {
        return ctx.getResources().getIdentifier( str, type, ctx.getPackageName() );
    }

    /**
     * Always returns an empty array whatever the arguments.
     */
    public static int[] getIds( String type, String str ) {
        return new int[0];
    }


}
