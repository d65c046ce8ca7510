/*
 * Startup screen that asks for consent before the app proper opens. onCreate sets Rmidu.ctx, which
 * initRule needs for the link color id, then hands the consent text to Policy's dialog with this
 * activity as listener. Agreeing starts targetClass and finishes; declining only finishes. The two
 * link callbacks open RuleActivity with the privacy or user-agreement page.
 */
package com.ralvifen.policylib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.db.policylib.DeUtils;
import com.db.policylib.Policy;
import com.db.policylib.Rmidu;

public class SplashActivity extends Activity implements Policy.RuleListener {


    /**
     * 隐私url
     */
    public static String URL_PRIVACY = "http://www.policy.example/privacy.html";
    /**
     * 协议url
     */
    public static String URL_USER = "http://www.policy.example/user.html";

    /**
     * 目标到达的页面
     */
    public static Class targetClass = com.synerix.android.mix.recorderpro.ui.splash.SplashActivity.class ;

    /**
     * Main-thread handler; its pending callbacks are cleared in onDestroy.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private String text = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Rmidu.ctx=this.getApplicationContext();
        initRule();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back and home are consumed so the dialog can't be dismissed by those keys; other keys go
        // to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            case KeyEvent.KEYCODE_HOME:
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }




    public void showBefore() {
        startActivity(new Intent(this, targetClass));
        finish();
    }

    private void initRule(){
        text = "欢迎使用"+DeUtils.getAppName(this)+"应用！我们将通过《隐私政策》和《用户协议》帮助您了解我们收集、使用、存储和共享个人信息的情况，以及您所享有的相关权利。\n" +
                "• 为了向您提供APP服务，我们需要向您收集相应的个人信息，包括但不限于设备信息、操作日志等。\n" +
                "• 我们会采用业界领先的安全技术保护好您的个人信息。\n" +
                "您可以通过阅读完整版用户隐私政策，了解个人信息类型与用途的对应关系等更加详尽的个人信息处理规则。\n" +
                "如您同意，请点击“同意”开始接受我们的服务。本应用表情资源均由网友收集整理于互联网，如果有侵犯您权利的资源，请来信告知，我们尽快作出处理。";
        // The link color id is looked up by name, which is why Rmidu.ctx is set first in onCreate.
        Policy.getInstance().showRuleDialog(this,"隐私政策和用户协议",text, Rmidu.getId("color","link"),this);
    }

    @Override
    public void rule(boolean agree) {
        if (agree) {
            showBefore();
        } else {
            finish();
        }
    }

    @Override
    public void oneClick() {
        openPolicyURL(SplashActivity.this);
    }

    @Override
    public void twoClick() {
        openServiceURL(SplashActivity.this);
    }


    public static void openServiceURL( Context ctx ) {
        Intent intent = new Intent( ctx, RuleActivity.class );
        intent.putExtra( "privateRule",false );
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        // The app name and package are appended as query parameters, e.g. name X and package a.b
        // give URL_USER?name=X&pkg=a.b; privateRule false marks the user-agreement page.
        intent.putExtra( "url", URL_USER +"?name=" + DeUtils.getAppName( ctx ) + "&pkg=" + ctx.getPackageName() );
        ctx.startActivity( intent );
    }




    public static void openPolicyURL( Context ctx ) {
        Intent intent = new Intent( ctx, RuleActivity.class );
        // privateRule true marks the privacy page; the URL is built like openServiceURL but from
        // URL_PRIVACY.
        intent.putExtra( "privateRule",true );
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        intent.putExtra( "url", URL_PRIVACY + "?name=" + DeUtils.getAppName( ctx ) + "&pkg=" + ctx.getPackageName() );
        ctx.startActivity( intent );
    }
}
