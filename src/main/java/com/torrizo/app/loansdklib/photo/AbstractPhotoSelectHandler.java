package com.torrizo.app.loansdklib.photo;

import android.content.Intent;

import java.io.File;

/**
 * Gets a picture from the camera or the gallery and hands it to its listener.
 */
public abstract class AbstractPhotoSelectHandler {

    public interface OnImageSelectedListener {
        /**
         * file is the chosen picture, or null when the picture came as a bitmap in data's
         * "data" extra, as the camera's does.
         */
        void onInageSelected(Intent data, File file);
    }

    /**
     * May be null, so subclasses check it before calling.
     */
    protected OnImageSelectedListener mListener;

    public void setOnImageSelectedListener(OnImageSelectedListener listener) {
        mListener = listener;
    }

    public abstract void takePhoto();

    public abstract void pickPhotoFromGallery();

    /**
     * Takes every activity result. The handler picks out its own request codes.
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
