/*
 * Handles both kinds of taps on a form's picture grid and decodes pictures for every picker view.
 * A picture tap opens the zoom screen; an add tap, while fewer than max pictures exist, opens a
 * camera-or-album popup. The camera branch records its output path in imagePath for the activity's
 * result handler, and the album branch passes the remaining room on.
 */
package cn.com.jalvetix.imagepick.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.imagepick.model.ImageItem;
import cn.com.jalvetix.imagepick.view.ImageBucketChooseActivity;
import cn.com.jalvetix.imagepick.view.ImageZoomActivity;
import cn.com.jalvetix.imagepick.view.SelectPicPopupWindow;

import java.io.File;
import java.util.List;

/**
 * Picture slots of the forms: a tap on the "add" cell (position == list size) offers camera or
 * album, a tap on a picture shows it full screen (where it can be deleted).
 */
public class ImagePickUtils {

    /** Where the camera was last asked to save its picture. */
    private static String imagePath;

    /**
     * Holds only the latest camera request, so read it in onActivityResult for requestCode before
     * starting another.
     */
    public static String getImagePath() {
        return imagePath;
    }

    public static void promptSelectImgDialog(final Event event, int position, final Activity activity,
                                             final List<ImageItem> list, final int requestCode, final int max) {
        // The zoom screen gets only the position. Without the "album" extra it shows
        // MyApplication.currentDataList, which must therefore hold the same pictures as list.
        if (position < list.size()) {
            Intent intent = new Intent(activity, ImageZoomActivity.class);
            intent.putExtra("current_img_position", position);
            intent.putExtra("canDelete", true);
            activity.startActivity(intent);
            return;
        }
        if (list.size() >= max) {
            return;
        }
        // A one-element array lets the listener, built before the popup exists, still dismiss it.
        final SelectPicPopupWindow[] popup = new SelectPicPopupWindow[1];
        popup[0] = new SelectPicPopupWindow(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup[0].dismiss();
                if (v.getId() == R.id.btn_take_photo) {
                    // The millisecond time in the name keeps each photo's file distinct.
                    File file = new File(activity.getFilesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
                    imagePath = file.getAbsolutePath();
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // A file: Uri may not leave the app (Android 7+): the camera gets a content Uri.
                    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    // The grant lets the camera app write into the file behind the content Uri.
                    camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    activity.startActivityForResult(camera, requestCode);
                } else {
                    Intent album = new Intent(activity, ImageBucketChooseActivity.class);
                    album.putExtra("event", event);
                    // This is the room left: max 9 with 4 pictures gives 5.
                    album.putExtra("can_add_image_size", max - list.size());
                    activity.startActivity(album);
                }
            }
        });
        popup[0].showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /** Shows a local picture scaled down to about the given width, or the placeholder. */
    public static void showImage(ImageView view, String path, int width) {
        Bitmap bitmap = null;
        if (path != null && new File(path).isFile()) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass only reads the size and allocates no pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            o.inJustDecodeBounds = false;
            // Example: a 4000 px wide image at width 160 gives 25, which the decoder may round
            // down to 16. Narrower images, and failed reads (outWidth -1), stay at 1.
            o.inSampleSize = Math.max(1, o.outWidth / Math.max(1, width));
            bitmap = BitmapFactory.decodeFile(path, o);
        }
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(R.drawable.icon_image_default);
        }
    }
}
