/*
 * Shows the device's images in a three-column grid, newest first, and lets the user tick them in
 * order up to a limit taken from the launching intent. Images passed in as already selected go
 * into selectedPhotos first, so they keep their numbers and count toward the limit. Tapping a cell
 * toggles it and redraws the whole grid and the done button. When preview is enabled,
 * long-pressing opens PictureInfoActivity on the full list. Done returns the selected paths under
 * PhotoPicker.KEY_SELECTED_PHOTOS with RESULT_OK, while cancel finishes without setting a result.
 */
package com.talvalio.kzjs.photo;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.utils.BaseActivity;
import com.talvalio.kzjs.utils.PictureInfoActivity;
import com.talvalio.kzjs.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册图片选择页：列出设备上的图片，点击选中/取消（最多 maxCount 张），
 * 完成时以 RESULT_OK 返回 "SELECTED_PHOTOS"（绝对路径）。
 */
public class PhotoPickerActivity extends BaseActivity {
    /**
     * Column count of the grid. It also makes each cell square: on a 1080 px wide screen every
     * cell is 360 px tall.
     */
    private static final int SPAN_COUNT = 3;

    private TextView done;
    /**
     * Holds the file paths of the listed images. loadPhotos fills it once, before the adapter
     * exists, and the adapter reads it by position.
     */
    private List<String> photos = new ArrayList<>();
    /**
     * 选中的图片，按选择顺序；打开时带入的已选图片即使不在相册中也保留
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Upper limit on selectedPhotos, 9 when the intent carries no value. If more originals than
     * this are passed in, nothing new can be added until enough are removed.
     */
    private int maxCount;
    private boolean previewEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        maxCount = getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9);
        previewEnabled = getIntent().getBooleanExtra(PhotoPicker.EXTRA_PREVIEW_ENABLED, true);
        boolean showGif = getIntent().getBooleanExtra(PhotoPicker.EXTRA_SHOW_GIF, false);
        ArrayList<String> original = getIntent().getStringArrayListExtra(PhotoPicker.EXTRA_ORIGINAL_PHOTOS);
        if (original != null) {
            selectedPhotos.addAll(original);
        }
        // Runs before the adapter is attached, so the grid's first layout already sees the full
        // list.
        loadPhotos(showGif);

        findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        done = (TextView) findViewById(R.id.picker_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, selectedPhotos);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Must come after done is assigned. With two originals and the default limit, the label
        // reads 完成(2/9).
        updateDone();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.picker_recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        recyclerView.setAdapter(new PhotoAdapter());
    }

    /**
     * 查询相册图片，新的在前；查询不到时列表为空
     */
    private void loadPhotos(boolean showGif) {
        // When GIFs are hidden, the query filters on MIME type with a bound argument rather than
        // literal text in the selection.
        String selection = showGif ? null : MediaStore.Images.Media.MIME_TYPE + "!=?";
        String[] selectionArgs = showGif ? null : new String[]{"image/gif"};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves photos empty, so the grid shows nothing.
        if (cursor == null) {
            return;
        }
        try {
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataIndex);
                // Rows without a path are skipped, so Glide and the selection list never get null.
                if (path != null) {
                    photos.add(path);
                }
            }
        } finally {
            cursor.close();
        }
    }

    private void updateDone() {
        done.setText("完成(" + selectedPhotos.size() + "/" + maxCount + ")");
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {

        @NonNull
        @Override
        public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(PhotoPickerActivity.this).inflate(R.layout.item_photo_picker, parent, false);
            // 方形格子
            view.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels / SPAN_COUNT;
            return new PhotoHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final PhotoHolder holder, int position) {
            String path = photos.get(position);
            Glide.with(PhotoPickerActivity.this).load(path).into(holder.photo);
            // The position in selectedPhotos gives the badge: index 0 shows "1", and an unselected
            // path (-1) gets an empty badge.
            int index = selectedPhotos.indexOf(path);
            holder.check.setSelected(index >= 0);
            holder.check.setText(index >= 0 ? String.valueOf(index + 1) : "");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read again at click time instead of being captured at bind
                    // time, because the holder may since have been rebound or moved.
                    String path = photos.get(holder.getAdapterPosition());
                    if (selectedPhotos.contains(path)) {
                        // Removing shifts later numbers. If A, B and C show 1, 2 and 3, removing A
                        // makes B 1 and C 2, so every visible cell has to be rebound.
                        selectedPhotos.remove(path);
                    } else if (selectedPhotos.size() >= maxCount) {
                        ToastUtils.getBottomToast(PhotoPickerActivity.this, "最多只能选择" + maxCount + "张图片");
                        return;
                    } else {
                        selectedPhotos.add(path);
                    }
                    // 序号会变，整体刷新
                    notifyDataSetChanged();
                    updateDone();
                }
            });
            // Passing null when preview is off also clears a long-click listener left on a
            // recycled holder.
            holder.itemView.setOnLongClickListener(!previewEnabled ? null : new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // 长按预览大图
                    Intent intent = new Intent(PhotoPickerActivity.this, PictureInfoActivity.class);
                    // Sends a copy of the whole list, not just the selection, with the pressed
                    // cell's index as the start page.
                    intent.putStringArrayListExtra("pic_url", new ArrayList<>(photos));
                    intent.putExtra("position", holder.getAdapterPosition());
                    startActivity(intent);
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        class PhotoHolder extends RecyclerView.ViewHolder {
            ImageView photo;
            TextView check;

            PhotoHolder(View itemView) {
                super(itemView);
                photo = (ImageView) itemView.findViewById(R.id.iv_photo);
                check = (TextView) itemView.findViewById(R.id.tv_photo_check);
            }
        }
    }
}
