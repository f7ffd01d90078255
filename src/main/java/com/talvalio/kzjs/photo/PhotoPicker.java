/*
 * Collects gallery-picker options in a builder and launches PhotoPickerActivity for a result. Each
 * option travels as an intent extra under a key below. The request code and result key are public
 * so callers can match the reply in onActivityResult.
 */
package com.talvalio.kzjs.photo;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 相册图片选择入口：
 * PhotoPicker.builder().setPhotoCount(9).setSelected(paths).start(activity)，
 * 结果在 onActivityResult(233, RESULT_OK, data) 中，data 的 "SELECTED_PHOTOS" 为选中图片的绝对路径。
 */
public class PhotoPicker {
    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    /**
     * Package-private keys under which start puts each option into the intent for
     * PhotoPickerActivity.
     */
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_SHOW_GIF = "SHOW_GIF";
    static final String EXTRA_PREVIEW_ENABLED = "PREVIEW_ENABLED";
    static final String EXTRA_ORIGINAL_PHOTOS = "ORIGINAL_PHOTOS";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        /**
         * Defaults when a setter is not called: up to 9 photos, gifs hidden, preview enabled,
         * nothing preselected.
         */
        private int photoCount = 9;
        private boolean showGif = false;
        private boolean previewEnabled = true;
        private ArrayList<String> selected;

        /**
         * 最多可选张数
         */
        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        /**
         * 选择页没有拍照格（调用方都传 false，拍照走各自的相机入口）
         */
        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            return this;
        }

        /**
         * 是否可长按预览大图
         */
        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            this.previewEnabled = previewEnabled;
            return this;
        }

        /**
         * 是否列出 gif 图片
         */
        public PhotoPickerBuilder setShowGif(boolean showGif) {
            this.showGif = showGif;
            return this;
        }

        /**
         * 已选中的图片路径，打开时保持选中
         */
        public PhotoPickerBuilder setSelected(ArrayList<String> selected) {
            // The list is held by reference until start copies it into the intent.
            this.selected = selected;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_MAX_COUNT, photoCount);
            intent.putExtra(EXTRA_SHOW_GIF, showGif);
            intent.putExtra(EXTRA_PREVIEW_ENABLED, previewEnabled);
            // With no preselection the extra is left out entirely rather than sent as an empty
            // list.
            if (selected != null) {
                intent.putStringArrayListExtra(EXTRA_ORIGINAL_PHOTOS, selected);
            }
            // startActivityForResult is called on the given activity, so the result reaches that
            // activity's onActivityResult.
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
