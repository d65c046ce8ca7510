/*
 * Feeds a photo grid in which an optional camera cell sits at position 0 and every other cell
 * shows one ImageItem with a selection checkmark. The adapter shares two lists: setImages replaces
 * images and empties selectedImages, restoreSelection refills selectedImages by path, and getView
 * reads both. The camera cell shifts positions by one, so getCount, getItem and getItemViewType
 * all test showCamera the same way, and setShowCamera forces a redraw.
 */
package app.gallery.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.gallery.model.ImageItem;

import com.bumptech.glide.RequestBuilder;

import com.xuq.recorder.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public boolean showCamera = true;
    public boolean selectable = true;
    public List<ImageItem> images = new ArrayList<>();
    /**
     * Membership is tested with contains, which relies on ImageItem.equals comparing paths.
     */
    public List<ImageItem> selectedImages = new ArrayList<>();

    @Override
    public int getViewTypeCount() {
        // Two row kinds, camera (0) and image (1), so the list view recycles a view only into a
        // row of the same kind.
        return 2;
    }

    public ImageAdapter(Context context, boolean showCamera, int colCount) {
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showCamera = showCamera;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        WindowManager d = wm;
        d.getDefaultDisplay().getSize(outSize);
        int w = outSize.x / colCount;
    }

    @Override
    public ImageItem getItem(int position) {
        // With the camera cell on, position 0 returns null and position n returns images.get(n -
        // 1); with it off, positions map one to one.
        if (showCamera) {
            if (position == 0) {
                return null;
            }
            return images.get(position - 1);
        } else {
            return images.get(position);
        }
    }

    public void setImages(List<ImageItem> images) {
        // Every call drops the selection, even when the same list is passed again; call
        // restoreSelection afterwards to keep it.
        selectedImages.clear();
        if (images != null && images.size() > 0) {
            // The caller's list is kept by reference. A null or empty argument instead clears the
            // list held now, which may be a list passed in by an earlier call.
            this.images = images;
        } else {
            this.images.clear();
        }
        notifyDataSetChanged();
    }

    // 将路径与列表中路径匹配的图片标记为已选中
    public void restoreSelection(ArrayList<String> list) {
        // Each path is matched against images without regard to case, and only the first hit is
        // added. A path given twice adds the same item twice, and a null list throws.
        for (String path : list) {
            ImageItem item = null;
            if (images != null && images.size() > 0) {
                for (ImageItem image : images) {
                    if (image.path.equalsIgnoreCase(path)) {
                        item = image;
                        break;
                    }
                }
            }
            if (item != null) {
                selectedImages.add(item);
            }
        }
        // The grid refreshes when any selection exists, including items selected before this call.
        if (selectedImages.size() > 0) {
            notifyDataSetChanged();
        }
    }

    public void setShowCamera(boolean showCamera) {
        if (this.showCamera == showCamera)
            return;
        this.showCamera = showCamera;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return showCamera ? images.size() + 1 : images.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (showCamera && position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder holder = null;
        if (showCamera) {
            if (position == 0) {
                // The camera cell is inflated anew on each bind and convertView is not used, so it
                // never turns into an image cell.
                return inflater.inflate(R.layout.atlas_list_item_camera, parent, false);
            }
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.atlas_list_item_image, parent, false);
            holder = new ImageHolder(convertView);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        if (holder != null) {
            ImageItem item = getItem(position);
            //show selected mark
            if (item != null) {
                // The mask's visibility is updated only while selectable is true.
                if (selectable) {
                    holder.checkmark.setVisibility(View.VISIBLE);
                    if (selectedImages.contains(item)) {
                        holder.checkmark.setImageResource(R.drawable.atlas_btn_selected);
                        holder.mask.setVisibility(View.VISIBLE);
                    } else {
                        holder.checkmark.setImageResource(R.drawable.atlas_btn_unselected);
                        holder.mask.setVisibility(View.GONE);
                    }
                } else {
                    holder.checkmark.setVisibility(View.GONE);
                }
                File file = new File(item.path);
                // A missing file skips Glide and shows the fallback drawable directly; an existing
                // one loads with a placeholder, a center crop and an ImageLoadListener.
                if (file.exists()) {
                    RequestBuilder builder = com.bumptech.glide.Glide.with(context).asDrawable();
                    builder.load(file);
                    RequestBuilder request = (RequestBuilder) ((RequestBuilder) builder.placeholder(R.drawable.atlas_default_error)).centerCrop();
                    ImageLoadListener listener = new ImageLoadListener(holder);
                    request.addListener(listener);
                    request.into(holder.image);
                } else {
                    holder.image.setImageResource(R.drawable.atlas_default_error);
                }
            }
        }
        return convertView;
    }

    // view holder
    public class ImageHolder {
        public ImageView image;
        public ImageView checkmark;
        public View mask;

        public ImageHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image);
            checkmark = (ImageView) view.findViewById(R.id.checkmark);
            mask = view.findViewById(R.id.mask);
            view.setTag(this);
        }
    }
}
