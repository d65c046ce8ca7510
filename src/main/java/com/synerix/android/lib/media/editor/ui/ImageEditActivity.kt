package com.synerix.android.lib.media.editor.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.media.bgm.UriListHolder
import app.media.edit.ui.ImagePlayerBackListener
import com.xuq.recorder.R

/** The screenshot viewer a tap in the screenshots tab opens: the image at "index" of the shared list. */
class ImageEditActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_edit)
        findViewById<ImageView>(R.id.image).setImageURI(UriListHolder.INSTANCE.getUriAt(intent.getIntExtra("index", 0)))
        findViewById<View>(R.id.back).setOnClickListener(ImagePlayerBackListener(this))
    }
}
