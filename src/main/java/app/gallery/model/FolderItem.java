/*
 * Folder record with a name, a path, a cover and its images. equals compares only the path, falls
 * back to identity for other types, and throws on null.
 */
package app.gallery.model;

import android.text.TextUtils;

import java.util.List;

public class FolderItem {
    public String name;      //当前文件夹的名字
    public String path;      //当前文件夹的路径
    public ImageItem cover;  //当前文件夹的封面图片
    public List<ImageItem> images;  //当前文件夹下所有图片的集合

    @Override
    public boolean equals(Object o) {
        try {
            return TextUtils.equals(((FolderItem) o).path, path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
