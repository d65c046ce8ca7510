package app.gallery.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.gallery.model.FolderItem;
import app.gallery.model.ImageItem;
import app.util.Utils;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.xuq.recorder.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Folder list adapter whose row 0 is a synthetic "all" entry; rows 1..n map to folders at index
 * position - 1.
 */
public class FolderAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public List<FolderItem> folders = new ArrayList<>();
    /**
     * Adapter position of the row showing the indicator; 0 means the "all" row.
     */
    public int selectedIndex = 0;

    public FolderAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resources r = context.getResources();
        // The result is discarded, so this lookup has no effect beyond throwing if the resource id
        // cannot be read as a dimension.
        int size = r.getDimensionPixelOffset(com.db.policylib.R.drawable.abc_text_select_handle_left_mtrl_light);
    }

    @Override
    public int getCount() {
        // One extra row for the "all" entry, so an empty folder list still yields a count of 1.
        return folders.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the "all" row; callers must check before casting to FolderItem.
        return position == 0 ? null : folders.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder comes from the recycled view's tag, which FolderHolder sets on construction.
        FolderHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.atlas_list_item_folder, parent, false);
            holder = new FolderHolder(convertView);
        } else {
            holder = (FolderHolder) convertView.getTag();
        }
        if (holder != null) {
            if (position == 0) {
                holder.name.setText(R.string.atlas_folder_all);
                holder.path.setText("/sdcard");
                // Total image count across all folders, e.g. folders of 3 and 5 images show "8"
                // plus the unit string.
                int sz = 0;
                if (folders != null && folders.size() > 0) {
                    for (FolderItem f : folders) {
                        sz += f.images.size();
                    }
                }
                holder.size.setText(String.format("%d%s",
                        sz,
                        context.getResources().getString(R.string.atlas_photo_unit)));
                // The "all" row borrows the first folder's cover; with no folders the cover view
                // is left as it was, so a recycled row can keep an old image.
                if (folders.size() > 0) {
                    FolderItem first = folders.get(0);
                    if (first != null && first.cover != null) {
                        RequestManager requestManager = com.bumptech.glide.Glide.with(context);
                        File file = new File(first.cover.path);
                        RequestBuilder request = requestManager.asDrawable();
                        request.load(file);
                        ((RequestBuilder) ((RequestBuilder) request.error(R.drawable.atlas_default_error)).centerCrop()).into(holder.cover);
                    } else {
                        holder.cover.setImageResource(
                                R.drawable.atlas_default_error);
                    }
                }
            } else {
                // Position is never 0 in this branch, so this always reads folders.get(position -
                // 1).
                FolderItem folder = (position == 0 ? null : folders.get(position - 1));
                if (folder != null) {
                    holder.name.setText(folder.name);
                    holder.path.setText(folder.path);
                    List<ImageItem> images = folder.images;
                    if (images != null) {
                        holder.size.setText(String.format("%d%s",
                                images.size(),
                                FolderAdapter.this.context.getResources()
                                        .getString(R.string.atlas_photo_unit)));
                    } else {
                        // A folder whose image list is null shows "*" instead of a count.
                        holder.size.setText(Utils.newBuilderWith("*").append(FolderAdapter.this.context.getResources()
                                .getString(R.string.atlas_photo_unit)).toString());
                    }
                    if (folder.cover != null) {
                        RequestManager requestManager = com.bumptech.glide.Glide.with(FolderAdapter.this.context);
                        File file = new File(folder.cover.path);
                        RequestBuilder request = requestManager.asDrawable();
                        request.load(file);
                        ((RequestBuilder) ((RequestBuilder) request.placeholder(R.drawable.atlas_default_error)).centerCrop()).into(holder.cover);
                    } else {
                        holder.cover.setImageResource(R.drawable.atlas_default_error);
                    }
                }
            }
            // Set on every bind because recycled rows keep the visibility from their previous
            // position.
            if (selectedIndex == position) {
                holder.indicator.setVisibility(View.VISIBLE);
            } else {
                holder.indicator.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Caches the row's child views and stores itself as the row's tag for reuse.
     */
    public class FolderHolder {

        public ImageView cover;
        public TextView name, path, size;
        public ImageView indicator;

        public FolderHolder(View itemView) {
            cover = (ImageView) itemView.findViewById(R.id.cover);
            name = (TextView) itemView.findViewById(R.id.name);
            path = (TextView) itemView.findViewById(R.id.path);
            size = (TextView) itemView.findViewById(R.id.size);
            indicator = (ImageView) itemView.findViewById(R.id.indicator);
            itemView.setTag(this);
        }
    }
}
