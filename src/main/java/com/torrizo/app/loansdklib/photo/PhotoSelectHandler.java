/*
 * Starts the camera or the gallery through the given activity's startActivityForResult and turns
 * the matching result into a listener call. A camera result is passed on as the intent alone. A
 * gallery pick is first copied into a cache file and passed on with that file. The host activity
 * must forward onActivityResult here, and the width is only stored for callers to read through
 * getCropWidth.
 */
package com.torrizo.app.loansdklib.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.torrizo.app.loansdklib.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PhotoSelectHandler extends AbstractPhotoSelectHandler {

    /**
     * Kept distinct from ComJSInterface.REQ_PICK_CONTACT (3003), so each onActivityResult can tell
     * the results apart.
     */
    public static final int REQ_TAKE_PHOTO = 3001;
    public static final int REQ_PICK_PHOTO = 3002;

    private final Activity mActivity;
    private final int mCropWidth;
    private int mTakePhoneType;

    /**
     * width is the width the chosen picture is scaled to; the height follows from it.
     */
    public PhotoSelectHandler(Activity activity, int width, int height) {
        mActivity = activity;
        mCropWidth = width;
    }

    public int getCropWidth() {
        return mCropWidth;
    }

    /**
     * Which camera takes the photo: 0 the back one, 1 the front one.
     */
    public void setTakePhoneType(int type) {
        mTakePhoneType = type;
    }

    @Override
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The value is 0, the back camera, unless setTakePhoneType was called.
        intent.putExtra("android.intent.extras.CAMERA_FACING", mTakePhoneType);
        mActivity.startActivityForResult(intent, REQ_TAKE_PHOTO);
    }

    @Override
    public void pickPhotoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, REQ_PICK_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel, a missing intent or no listener drops the result silently, and the listener is
        // never called.
        if (resultCode != Activity.RESULT_OK || data == null || mListener == null) {
            return;
        }
        if (requestCode == REQ_TAKE_PHOTO) {
            mListener.onInageSelected(data, null);
        } else if (requestCode == REQ_PICK_PHOTO && data.getData() != null) {
            mListener.onInageSelected(data, copyToFile(data.getData()));
        }
    }

    private File copyToFile(Uri uri) {
        // Every pick reuses this one file name in the cache directory, so a new pick overwrites
        // the previous picture.
        File file = new File(mActivity.getCacheDir(), "photo_select");
        try {
            InputStream in = mActivity.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Both streams close even when the copy fails. The exception then reaches the
                // catch and the method returns null, so the listener can receive a null file for a
                // gallery pick.
                in.close();
                out.close();
            }
            return file;
        } catch (Exception e) {
            LogUtils.e("PhotoSelectHandler", "can't read " + uri + ": " + e);
            return null;
        }
    }
}
