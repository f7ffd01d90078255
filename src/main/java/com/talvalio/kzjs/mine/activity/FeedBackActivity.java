/*
 * Lets the user write a feedback text, pick a category and attach images from a gallery picker or
 * the camera, then posts it all to the server. The attached file paths live in imagePaths, which
 * the grid adapter shows and which the picker result, the camera result and the delete dialog
 * change in place. Sending with images first uploads each file on its own and collects the
 * returned names in imgList. Only when every name has arrived are they joined and posted with the
 * text and type by sendData; without images, sendData runs at once. A loading tip is shown on
 * send, and a successful feedback response closes the activity.
 */
package com.talvalio.kzjs.mine.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.talvalio.kzjs.APPConst;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.bean.BaseBean;
import com.talvalio.kzjs.bean.ImgBean;
import com.talvalio.kzjs.mine.adapter.FeedBackAdapter;
import com.talvalio.kzjs.myView.MyDialog;
import com.talvalio.kzjs.okhttp.HttpBusiness;
import com.talvalio.kzjs.okhttp.HttpCallBack;
import com.talvalio.kzjs.photo.PhotoPicker;
import com.talvalio.kzjs.utils.BaseActivity;
import com.talvalio.kzjs.utils.MySingle;
import com.talvalio.kzjs.utils.PermissionsUtils;
import com.talvalio.kzjs.utils.PictureInfoActivity;
import com.talvalio.kzjs.utils.SpUtils;
import com.talvalio.kzjs.utils.ToastUtils;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by ButterKnife.bind in onCreate, so none of these view fields may be read before that
     * call.
     */
    @BindView(R.id.ll_editText)
    EditText llEditText;
    @BindView(R.id.ll_edit)
    LinearLayout llEdit;
    @BindView(R.id.send)
    TextView send;
    @BindView(R.id.text_type)
    TextView textType;
    @BindView(R.id.text_size)
    TextView textSize;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.publish_recyclerView)
    RecyclerView recyclerView;

    /**
     * Local paths of the attached images. The same list instance is handed to FeedBackAdapter, so
     * changing it and then calling notifyDataSetChanged redraws the grid; its size also decides in
     * onClick whether uploads run first.
     */
    ArrayList<String> imagePaths;
    /**
     * Absolute path of the file the camera is asked to write, set by createImagePathFile and read
     * back when the camera result arrives.
     */
    String mPhotoImagePath;
    AlertDialog dialog, typeDialog;
    LayoutInflater layoutInflater;
    InputMethodManager im;
    FeedBackAdapter adapter;
    /**
     * The delete dialog's two buttons route through the shared onClick, which has no position
     * argument, so the tapped position is kept in delete_position.
     */
    AlertDialog delete_dialog;
    /**
     * Public static; it is set to the number of attached images just before the gallery picker
     * opens.
     */
    public static int count = 0;
    private int delete_position;
    /**
     * Lets onActivityResult tell a camera result apart from PhotoPicker.REQUEST_CODE.
     */
    private static final int REQUEST_TAKE_PHOTO = 112;
    QMUITipDialog tipDialog;
    /**
     * imgSend holds the uploaded image names joined by commas and is sent as the "images" value.
     */
    private String modelCode,token,imgSend;
    public String jpushId;
    /**
     * type is the category code sent with the feedback: 0 by default and for the fourth row, 1 to
     * 3 for the first three rows of the popup.
     */
    private int versionCode,type = 0;
    /**
     * Names returned by successful uploads, appended in the order the responses are handled.
     */
    private List<String> imgList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        title.setText("意见反馈");
        // These four values are read once here and passed to every PostLoginMapHttp call in this
        // class.
        token = SpUtils.getString(this, "token", "");
        versionCode = APPConst.getVercode(this);
        modelCode = APPConst.getModel(FeedBackActivity.this);
        jpushId = SpUtils.getString(this, "jpush", "");
        initView();
        //监听字数
        llEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the whole current text rather than using the callback's count; for
                // example 15 characters shows "15/200".
                int num = llEditText.getText().toString().length();
                textSize.setText(num + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void initView() {
        send.setOnClickListener(this);
        layoutInflater = LayoutInflater.from(this);
        // Used to hide the keyboard before the photo dialog opens and to toggle it when the edit
        // area is tapped.
        im = MySingle.getApplication().getInputMethodManager(this);
        imagePaths = new ArrayList<>();

        adapter = new FeedBackAdapter(this, imagePaths);
        // Three thumbnails per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new FeedBackAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // 视图类型 1 为添加图片项
                if (adapter.getItemViewType(position) == 1) {
                    // 隐藏键盘
                    im.hideSoftInputFromWindow(llEditText.getWindowToken(), 0);

                    // The dialog's two buttons are wired by onClickToDialogView to this activity's
                    // onClick, which starts the gallery or the camera and dismisses this dialog.
                    View dialogView = layoutInflater.inflate(R.layout.camera_dialog, null);
                    dialog = MyDialog.showPictureDialog(FeedBackActivity.this, dialogView);
                    onClickToDialogView(dialogView);

                } else {
                    // The viewer gets the whole list and starts at the tapped thumbnail.
                    Intent intent = new Intent(FeedBackActivity.this, PictureInfoActivity.class);
                    intent.putStringArrayListExtra("pic_url", imagePaths);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });
        adapter.setOnItemDeleteListener(new FeedBackAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(View view, int position) {
                // Kept for the btn_sure branch of onClick, which removes this entry after
                // confirmation.
                delete_position = position;
                AlertDialog.Builder dialog_builder = new AlertDialog.Builder(FeedBackActivity.this);
                View dialog_view = layoutInflater.inflate(R.layout.alert_dialog, null);
                TextView content = dialog_view.findViewById(R.id.dialog_content);
                content.setText("是否删除该图片？");
                dialog_builder.setView(dialog_view);
                delete_dialog = dialog_builder.create();
                delete_dialog.show();
                Window window = delete_dialog.getWindow();
                window.setAttributes(window.getAttributes());
                // Both buttons dismiss the dialog in onClick; only btn_sure also removes the
                // image.
                dialog_view.findViewById(R.id.btn_cancel).setOnClickListener(FeedBackActivity.this);
                dialog_view.findViewById(R.id.btn_sure).setOnClickListener(FeedBackActivity.this);
            }
        });

    }

    private void onClickToDialogView(View view) {
        LinearLayout mPhotoBtn = view.findViewById(R.id.btn_phone);
        LinearLayout mCameraBtn = view.findViewById(R.id.btn_camera);
        TextView camera_text = view.findViewById(R.id.tv_camera);
        camera_text.setText("拍照");
        mPhotoBtn.setOnClickListener(this);
        mCameraBtn.setOnClickListener(this);

    }

    /**
     * The debounced listeners that call this method are attached by FeedBackActivity_ViewBinding.
     */
    @OnClick({R.id.ll_type, R.id.ll_edit, R.id.back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_type:
                View popup_view = LayoutInflater.from(FeedBackActivity.this).inflate(R.layout.popup_feedback, null);
                // Each of the four rows sets the shown label and the type code, then closes the
                // popup.
                typeDialog = MyDialog.showBottomDialog(FeedBackActivity.this, popup_view);
                typeDialog.show();
                RelativeLayout rl1 = popup_view.findViewById(R.id.rl1);
                RelativeLayout rl2 = popup_view.findViewById(R.id.rl2);
                RelativeLayout rl3 = popup_view.findViewById(R.id.rl3);
                RelativeLayout rl4 = popup_view.findViewById(R.id.rl4);
                rl1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textType.setText("性能体验（白屏、闪退、图片出不来）");
                        type = 1;
                        typeDialog.dismiss();
                    }
                });
                rl2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textType.setText("功能异常（现有功能无法正常使用）");
                        type = 2;
                        typeDialog.dismiss();
                    }
                });
                rl3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textType.setText("产品建议（用的不爽，建议都提过来吧）");
                        type = 3;
                        typeDialog.dismiss();
                    }
                });
                rl4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textType.setText("其他反馈");
                        type = 0;
                        typeDialog.dismiss();
                    }
                });
                break;
            case R.id.ll_edit:
                im.toggleSoftInputFromWindow(llEditText.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                // An empty text blocks sending even when images are attached.
                if (TextUtils.isEmpty(llEditText.getText().toString())) {
                    ToastUtils.getBottomToast(getApplicationContext(), "请输入评论内容");
                    return;
                }
                // Built on the first send and reused for later ones.
                if (tipDialog == null) {
                    tipDialog = new QMUITipDialog.Builder(this)
                            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                            .setTipWord("发送中...")
                            .create();
                }
                tipDialog.show();

                if (imagePaths.size() == 0) {
                    sendData();
                } else {
                   sendImg();
                }
                break;
            case R.id.btn_phone:
                photoFromHome();
                // dialog is the photo dialog opened by the most recent tap on the add-image item.
                dialog.dismiss();
                break;
            case R.id.btn_camera:
                takePhoto();
                dialog.dismiss();
                break;
            case R.id.btn_cancel:
                delete_dialog.dismiss();
                break;
            case R.id.btn_sure:
                // Removes the entry whose position was stored when the delete dialog opened, then
                // redraws the whole grid.
                imagePaths.remove(delete_position);
                adapter.notifyDataSetChanged();
                delete_dialog.dismiss();
                break;
        }
    }

    private void sendImg() {
        // Names from an earlier send that did not complete are dropped, so this send collects
        // exactly one per image.
        imgList.clear();
        // One upload request per attached image, each carrying its file under the key "images1".
        for (int i = 0; i < imagePaths.size(); i++) {
            uri = Uri.fromFile(new File(imagePaths.get(i)));
            HashMap<String,Object> params = new HashMap<>();
            params.put("images1",new File(imagePaths.get(i)));
            HttpBusiness.PostLoginMapHttp(this, "/api/community/uplode", params, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
                @Override
                public void onResponse(String response) {
                    ImgBean imgBean = new Gson().fromJson(response, ImgBean.class);
                    if (imgBean.code == 1) {
                        imgList.add(imgBean.data.images);
                        // The feedback is posted only when the number of collected names equals
                        // the number of images; with 3 images, the third successful response calls
                        // sendData. A failed upload leaves the count short, so that send never
                        // posts the feedback.
                        if (imgList.size() == imagePaths.size()) {
                            // For example names a and b become "a,b".
                            imgSend = TextUtils.join(",", imgList);
                            sendData();
                        }
                    } else {
                        ToastUtils.getBottomToast(getApplicationContext(), imgBean.msg);
                    }
                }

                @Override
                public void onError() {
                    if (tipDialog != null) {
                        tipDialog.dismiss();
                    }
                    ToastUtils.getBottomToast(getApplicationContext(), "当前网络不佳,请重新操作");
                }

                @Override
                public void onLogin() {

                }
            });
        }

    }


    /**
     * Content and type are always sent; "images" is added only when images are attached, using the
     * imgSend built by sendImg.
     */
    private void sendData() {
        HashMap<String, Object> param = new HashMap<>();
        if (imagePaths.size() == 0) {
            param.put("content", llEditText.getText().toString());
            param.put("type", "" + type);
        } else {
            param.put("content", llEditText.getText().toString());
            param.put("type", "" + type);
            param.put("images", imgSend);
        }
        HttpBusiness.PostLoginMapHttp(FeedBackActivity.this, "/api/feedback/feedbackadd", param, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                // Code 1 shows the server's message and closes the activity; any other code shows
                // the message and keeps the screen so the user can try again.
                if (baseBean.code == 1) {
                    if (tipDialog != null) {
                        tipDialog.dismiss();
                    }
                    ToastUtils.getBottomToast(getApplicationContext(), baseBean.msg);
                    finish();
                } else {
                    if (tipDialog != null) {
                        tipDialog.dismiss();
                    }
                    ToastUtils.getBottomToast(getApplicationContext(), baseBean.msg);
                }
            }

            @Override
            public void onError() {
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
            }

            @Override
            public void onLogin() {

            }
        });

    }


    private void photoFromHome() {
        // When the check fails nothing opens here; onRequestPermissionsResult opens the picker
        // later if a grant arrives with request code 2.
        if (!PermissionsUtils.checkReadStoragePermission(this)) {
            return;
        } else {
            homePhoto();
        }
    }

    private void homePhoto() {
        count = imagePaths.size();
        // At most 3 photos, with the camera tile off; the current paths are passed as the
        // preselection, so the picker returns the full new selection.
        PhotoPicker.builder()
                .setPhotoCount(3)
                .setShowCamera(false)
                .setPreviewEnabled(true)
                .setShowGif(true)
                .setSelected(imagePaths)
                .start(this);
    }

    private void takePhoto() {
        // The camera opens only when both the camera and the write-storage checks pass.
        if (!PermissionsUtils.checkCameraPermission(this)) {
            return;
        }
        if (!PermissionsUtils.checkWriteStoragePermission(this)) {
            return;
        } else {
            openCamera();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is looked at, so each branch checks its permissions again
        // before acting; request codes 1 and 3 open the camera, 2 opens the picker.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 1:
                    if (PermissionsUtils.checkWriteStoragePermission(this) && PermissionsUtils.checkCameraPermission(this)) {
                        openCamera();
                    }
                    break;
                case 2:
                    if (PermissionsUtils.checkReadStoragePermission(this)) {
                        homePhoto();
                    }
                    break;
                case 3:
                    if (PermissionsUtils.checkWriteStoragePermission(this) && PermissionsUtils.checkCameraPermission(this)) {
                        openCamera();
                    }
                    break;
            }
        }
    }


    private File outputImagepath;
    private Uri uri;

    private void openCamera() {
        String action = MediaStore.ACTION_IMAGE_CAPTURE;
        Intent intent = new Intent(action);
        Uri imgUri = null;
        //拍照保存的路径
        // 先创建文件对象,再包装成一个Uri对象
        File tempFile = createImagePathFile();
        // From Android 7.0 a file: Uri handed to another app throws FileUriExposedException, so a
        // FileProvider content Uri is used; the authority must match the provider declared in the
        // manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果是7.0或以上版本
            // 在7.0上用FileProvider把File转化为Uri
            String authority = getApplicationInfo().packageName + ".provider";
            imgUri = FileProvider.getUriForFile(getApplicationContext(), authority, tempFile);
        } else {
            //7.0以下版本
            imgUri = Uri.fromFile(tempFile);
        }
        if (imgUri != null) {
            //指定照片保存路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        }
        // The result comes back to onActivityResult under REQUEST_TAKE_PHOTO.
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    private File createImagePathFile() {
        // Names have a resolution of one second, so two photos taken within the same second get
        // the same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String outputImagePath = "JPEG_" + timeStamp + ".jpg";
        // mkdir creates only the last directory level.
        File pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!pictureDir.exists()) {
            // 创建外部存储目录
            pictureDir.mkdir();
        }
        File filePath = new File(pictureDir, outputImagePath);
        // Stored before the camera starts, so onActivityResult knows which file to add.
        mPhotoImagePath = filePath.getAbsolutePath();
        return filePath;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or camera leaves imagePaths unchanged.
        if (resultCode != RESULT_OK) return;
        //回显已选相册图片
        if (requestCode == PhotoPicker.REQUEST_CODE) {
            ArrayList<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            }
            // The list is replaced, not added to, because the picker was given the current list as
            // its preselection; a null result leaves it empty.
            imagePaths.clear();
            if (photos != null) {
                imagePaths.addAll(photos);
            }
            for (int i = 0; i < imagePaths.size(); i++) {
                Log.e("===","==="+imagePaths.get(i));

            }
            adapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            //使用相机拍照
            if (mPhotoImagePath != null) {
                // The camera photo is appended to the existing list, and the media scanner
                // broadcast makes the new file show up in the gallery.
                imagePaths.add(mPhotoImagePath);
                File file = new File(mPhotoImagePath);
                Uri localUri = Uri.fromFile(file);
                Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
                FeedBackActivity.this.sendBroadcast(localIntent);
                adapter.notifyDataSetChanged();
            }
        }
    }

}
