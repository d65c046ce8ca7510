/*
 * Base screen that puts a subclass's layout inside a shared frame with a title text and back icon.
 * Layout and view ids are looked up by name through Rmidu, so Rmidu.ctx must be set before
 * onCreate runs.
 */
package com.ralvifen.policylib;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.db.policylib.Rmidu;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //添加一层放置布局
        setContentView(Rmidu.getId("layout", "activity_base_tt"));
        FrameLayout frameLayout = (FrameLayout) findViewById(Rmidu.getId("id", "flContainer"));
        // The subclass layout from getLayoutId is inflated without a parent and added to the
        // container.
        View inflate = LayoutInflater.from(this).inflate(getLayoutId(), null);
        frameLayout.addView(inflate);
        tvTitle = (TextView) findViewById(Rmidu.getId("id", "tvTitle"));
        ImageView ivBack = (ImageView) findViewById(Rmidu.getId("id", "ivBack"));
        // Subclasses can override getToolBarTitle for the first title and call setToolBarTitle
        // later.
        tvTitle.setText(getToolBarTitle());
        ivBack.setOnClickListener(this);
    }

    protected void setToolBarTitle(String title){
        tvTitle.setText(title);
    }

    protected String getToolBarTitle() {
        return "";
    }

    /**
     * 获取布局资源
     *
     * @return the layout id
     */
    @LayoutRes
    protected abstract int getLayoutId();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 0:
                break;
            default:
                // Only the back icon has this listener, and its id is non-zero, so tapping it
                // closes the screen.
                finish();
                break;
        }
    }
}
