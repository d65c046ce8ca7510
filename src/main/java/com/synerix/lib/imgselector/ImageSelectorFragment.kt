/*
 * Shows a grid of the device's images with a folder list to filter it, and reports picks to the
 * host activity through Callback. onViewCreated reads the arguments and wires the grid, folder
 * list and category button. It then loads every image from MediaStore off the main thread, groups
 * the images into folders by parent directory and shows them all. selectedPaths holds the choices
 * across folder switches, and showImages restores the marks after each switch. The camera cell
 * starts the system camera, and its result is written to a JPEG and passed to onCameraShot.
 */
package com.synerix.lib.imgselector

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.gallery.adapter.FolderAdapter
import app.gallery.adapter.ImageAdapter
import app.gallery.model.FolderItem
import app.gallery.model.ImageItem
import com.xuq.recorder.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/** The image grid of ImageSelectorActivity: all images from MediaStore, or one folder's. */
class ImageSelectorFragment : Fragment() {

    /**
     * Must be implemented by the host activity; onAttach casts to it and throws otherwise.
     */
    interface Callback {
        fun onSingleImageSelected(image: String?)
        fun onImageSelected(image: String?)
        fun onImageUnselected(image: String?)
        fun onCameraShot(imageFile: File?)
    }

    private lateinit var callback: Callback
    private lateinit var imageAdapter: ImageAdapter
    private lateinit var folderAdapter: FolderAdapter
    private var all: List<ImageItem> = emptyList()
    /** The paths chosen so far, in every folder; a folder's grid marks the ones it holds. */
    private var selectedPaths = ArrayList<String>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = context as Callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.atlas_fragment_image_grid, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        // Starts from the caller's preselected paths; a missing list means none are selected.
        selectedPaths = ArrayList(args.getStringArrayList("default_list") ?: arrayListOf())
        val max = args.getInt("max_select_count")
        // Mode 1 is multi-select; with any other value, a tap picks a single image and reports it
        // at once.
        val multi = args.getInt("select_count_mode") == 1
        imageAdapter = ImageAdapter(requireContext(), args.getBoolean("show_camera"), 3).apply { selectable = multi }
        folderAdapter = FolderAdapter(requireContext())
        val grid = view.findViewById<GridView>(R.id.grid)
        val folders = view.findViewById<ListView>(R.id.folder_list)
        val category = view.findViewById<TextView>(R.id.category_btn)
        grid.adapter = imageAdapter
        grid.setOnItemClickListener { _, _, position, _ ->
            val item = imageAdapter.getItem(position)
            when {
                // A position with no image item is the camera cell.
                item == null -> startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA)
                !multi -> callback.onSingleImageSelected(item.path)
                // Checked before the limit, so an image can still be unselected once the limit is
                // reached.
                imageAdapter.selectedImages.remove(item) -> {
                    selectedPaths.remove(item.path)
                    callback.onImageUnselected(item.path)
                }
                // With max 9 and 9 paths chosen, a tenth tap only shows the limit message.
                selectedPaths.size >= max ->
                    Toast.makeText(context, getString(R.string.atlas_msg_amount_limit, max), Toast.LENGTH_SHORT).show()
                else -> imageAdapter.selectedImages.add(item).also {
                    selectedPaths.add(item.path)
                    callback.onImageSelected(item.path)
                }
            }
            imageAdapter.notifyDataSetChanged()
        }
        folders.adapter = folderAdapter
        folders.setOnItemClickListener { _, _, position, _ ->
            val folder = folderAdapter.getItem(position) as FolderItem?
            folderAdapter.selectedIndex = position
            // A null folder stands for all images.
            category.text = folder?.name ?: getString(R.string.atlas_folder_all)
            showImages(folder?.images ?: all)
            folders.visibility = View.GONE
        }
        category.setOnClickListener { folders.visibility = if (folders.visibility == View.VISIBLE) View.GONE else View.VISIBLE }
        // Tied to the view's lifecycle, so the load is cancelled if the view is destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            all = withContext(Dispatchers.IO) { queryImages() }
            // groupBy keeps first-seen order and keeps each folder's images newest first, so each
            // cover is that folder's newest image; images without a parent fall under "".
            folderAdapter.folders = all.groupBy { File(it.path).parent ?: "" }.map { (dir, images) ->
                FolderItem().apply { path = dir; name = File(dir).name; cover = images[0]; this.images = images }
            }
            folderAdapter.notifyDataSetChanged()
            showImages(all)
        }
    }

    private fun showImages(images: List<ImageItem>) {
        // The adapter gets its own copy of the list rather than sharing all or a folder's list.
        imageAdapter.setImages(ArrayList(images))
        // Marks again the chosen paths that appear in the new list.
        imageAdapter.restoreSelection(selectedPaths)
    }

    /** Every image in MediaStore, newest first. */
    private fun queryImages(): List<ImageItem> {
        // Columns are read by index: 0 is the path, 1 the name and 2 the date added.
        val columns = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED)
        val images = ArrayList<ImageItem>()
        requireContext().contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, "${columns[2]} DESC"
        )?.use { c ->
            while (c.moveToNext()) {
                // Rows without a path are skipped, as are files no longer on disk.
                val path = c.getString(0) ?: continue
                if (File(path).exists()) images.add(ImageItem(path, c.getString(1), c.getLong(2)))
            }
        }
        return images
    }

    /** The camera hands back a thumbnail; it is saved to a file for the selection. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result without a Bitmap under "data" is ignored, as are other request codes and
        // cancelled captures.
        val bitmap = data?.extras?.get("data") as? Bitmap
        if (requestCode != CAMERA || resultCode != Activity.RESULT_OK || bitmap == null) return
        // Saved in the app's own external Pictures folder under a timestamped name, as JPEG at
        // quality 90.
        val file = File(requireContext().getExternalFilesDir("Pictures"), "IMG_${System.currentTimeMillis()}.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        callback.onCameraShot(file)
    }

    private companion object {
        /**
         * The request code of the camera capture.
         */
        const val CAMERA = 100
    }
}
