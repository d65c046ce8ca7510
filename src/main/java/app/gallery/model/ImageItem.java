/*
 * Image record that keeps only the path; the name and time arguments are dropped. equals compares
 * paths, so list lookups such as contains match by path.
 */
package app.gallery.model;

import android.text.TextUtils;

public class ImageItem {
    public String path;  //图片的路径

    public ImageItem(String path, String name, long time) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        try {
            ImageItem item = (ImageItem) o;
            return TextUtils.equals(this.path, item.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
