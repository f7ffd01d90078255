/*
 * Lets the user compose a community post from text and up to nine images, either taken with the
 * camera or picked from the gallery. Image paths live in one list, shown in a three-column grid.
 * The camera, gallery and delete dialogs all change that list, and the activity's own onClick
 * handles most of the buttons. Sending uploads each image in its own request and collects the
 * returned URLs in list order. It then posts the text, the joined URLs and the saved shop name.
 * Camera and gallery actions that are missing a permission stop early and resume from
 * onRequestPermissionsResult once access is granted.
 */
package com.talvalio.kzjs.community.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.talvalio.kzjs.APPConst;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.bean.BaseBean;
import com.talvalio.kzjs.bean.ImgBean;
import com.talvalio.kzjs.community.adapter.PublishAdapter;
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
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PublishActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PublishActivity";
    @BindView(R.id.ll_editText)
    EditText llEditText;
    @BindView(R.id.text_size)
    TextView textSize;
    @BindView(R.id.publish_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.send)
    TextView send;
    @BindView(R.id.ll_edit)
    LinearLayout llEdit;
    InputMethodManager im;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title1Name;
    LayoutInflater layoutInflater;
    /**
     * Paths of the chosen images, in grid and upload order; every change here is followed by
     * adapter.notifyDataSetChanged so the grid matches.
     */
    ArrayList<String> imagePaths;
    AlertDialog dialog, delete_dialog;
    /**
     * Set to the current number of images just before the photo picker opens; this class only
     * writes it.
     */
    public static int count;
    PublishAdapter adapter;
    private File outputImagepath;
    /**
     * Absolute path of the file the camera was told to write to; createImagePathFile sets it
     * before the camera starts, and onActivityResult reads it when the camera returns RESULT_OK.
     */
    String mPhotoImagePath;
    private static final int REQUEST_TAKE_PHOTO = 112;
    private File file;
    private Uri uri;
    @BindView(R.id.shop_name)
    TextView shop_name;

    private List<String> imgList = new ArrayList<>();
    private int versionCode;
    private String modelCode;
    public String jpushId;
    private String token;
    /**
     * Comma-joined upload URLs, filled just before sendData runs for a post with images.
     */
    private String imgSend;

    QMUITipDialog tipDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        ButterKnife.bind(this);

        MySingle.getApplication().getInputMethodManager(this).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        //拍照失败问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Read once here and passed with every upload and post request.
        token = SpUtils.getString(PublishActivity.this, "token", "");
        versionCode = APPConst.getVercode(PublishActivity.this);
        modelCode = APPConst.getModel(PublishActivity.this);
        jpushId = SpUtils.getString(PublishActivity.this, "jpush", "");

        initView();
        llEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the whole text length against 200, for example 12/200 after twelve
                // characters; nothing here cuts off longer text.
                int length = llEditText.getText().toString().length();
                textSize.setText(length + "/200");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    private void initView() {

        // The back button is wired in onCreate, and ll_edit clicks arrive through the binding
        // class.
        send.setOnClickListener(this);
        layoutInflater = LayoutInflater.from(this);

        im = MySingle.getApplication().getInputMethodManager(this);
        title1Name.setText("发表动态");

        shop_name.setText(SpUtils.getString(PublishActivity.this,"shopName",""));

        imagePaths = new ArrayList<>();

        adapter = new PublishAdapter(this, imagePaths);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new PublishAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter's add tile opens the camera/gallery choice. Any other tile opens the
                // full-screen viewer with the whole path list.
                if (adapter.getItemViewType(position) == PublishAdapter.TYPE_ADD) {
                    // The keyboard is hidden first so it does not cover the dialog.
                    im.hideSoftInputFromWindow(llEditText.getWindowToken(), 0);
                    View dialogView = layoutInflater.inflate(R.layout.camera_dialog, null);
                    dialog = MyDialog.showPictureDialog(PublishActivity.this, dialogView);
                    onClickToDialogView(dialogView);
                } else {
                    Intent intent = new Intent(PublishActivity.this, PictureInfoActivity.class);
                    intent.putStringArrayListExtra("pic_url", imagePaths);
                    // The viewer opens at the tapped image.
                    intent.putExtra("position", position);
                    PublishActivity.this.startActivity(intent);
                }
            }
        });

        adapter.setOnItemDeleteListener(new PublishAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(View view, int position) {
                // Kept for the confirm button, because onClick receives only the clicked view, not
                // the grid position.
                delete_position = position;
                AlertDialog.Builder builder = new AlertDialog.Builder(PublishActivity.this);
                View dialogView = layoutInflater.inflate(R.layout.alert_dialog, null);
                TextView dialog_content = dialogView.findViewById(R.id.dialog_content);
                dialog_content.setText("是否删除该图片？");
                builder.setView(dialogView);
                delete_dialog = builder.create();
                delete_dialog.show();
                Window window = delete_dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                window.setAttributes(lp);
                dialogView.findViewById(R.id.btn_cancel).setOnClickListener(PublishActivity.this);
                dialogView.findViewById(R.id.btn_sure).setOnClickListener(PublishActivity.this);

            }
        });
    }

    class MyAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    private void onClickToDialogView(View view) {
        LinearLayout btn_phone = view.findViewById(R.id.btn_phone);
        LinearLayout btn_camera = view.findViewById(R.id.btn_camera);
        TextView tv_camera = view.findViewById(R.id.tv_camera);
        tv_camera.setText("拍照");

        btn_phone.setOnClickListener(this);
        btn_camera.setOnClickListener(this);

    }

    private int delete_position;

    /**
     * Shared listener for the send button, both buttons of the picture dialog and both buttons of
     * the delete dialog; the view ID tells them apart.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send:
                // A send needs text or at least one image. TextUtils.isEmpty only checks length,
                // so text made only of spaces counts as content.
                if (imagePaths.size() == 0 && TextUtils.isEmpty(llEditText.getText().toString())) {
                    ToastUtils.getBottomToast(getApplicationContext(),"请输入评论内容或选择图片");
                } else {
                    // The loading dialog is built once and reused on later taps. Every path of
                    // sendData and a failed upload dismiss it, except onLogin.
                    if (tipDialog == null){
                        tipDialog = new QMUITipDialog.Builder(this)
                                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                                .setTipWord("发布中...")
                                .create();
                    }
                    tipDialog.show();
                    // Without images the post goes out at once; with images it waits until every
                    // upload has answered.
                    if (imagePaths.size() == 0){
                        sendData();
                    }else{
                        sendImg();
                    }
                }
                break;
            case R.id.btn_camera:
                takePhoto();
                // The dialog closes even when takePhoto returns early to wait for a permission;
                // the camera then opens from onRequestPermissionsResult.
                dialog.dismiss();
                break;
            case R.id.btn_phone:
                photoFromHome();
                dialog.dismiss();
                break;
            case R.id.btn_cancel:
                delete_dialog.dismiss();
                break;
            case R.id.btn_sure:
                // Removes the image at the index the delete listener stored. For example,
                // confirming on the second of three images leaves the first and third, and the
                // grid is redrawn.
                imagePaths.remove(delete_position);
                adapter.notifyDataSetChanged();
                delete_dialog.dismiss();

        }
    }

    private void sendImg() {
        // Every image is uploaded in its own request, and all requests are started without waiting
        // for earlier ones. Each send gets a new list with one empty slot per image, so answers
        // to an earlier send are neither counted again nor sent.
        imgList = new ArrayList<>(Collections.nCopies(imagePaths.size(), (String) null));
        final List<String> urls = imgList;
        for (int i = 0; i < imagePaths.size(); i++) {
            final int index = i;

            uri = Uri.fromFile(new File(imagePaths.get(i)));

            HashMap<String, Object> map = new HashMap<>();
            // Each upload request carries a single file under the key images1.
            map.put("images1", new File(imagePaths.get(i)));

            HttpBusiness.PostLoginMapHttp(this, "/api/community/uplode", map, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
                @Override
                public void onResponse(String response) {
                    Gson gson = new Gson();
                    ImgBean imgBean = gson.fromJson(response, ImgBean.class);
                    if (imgBean.code == 1) {
                        // The post goes out once every slot of the latest send is filled. Each URL
                        // sits at its image's index, so they are joined in the order of
                        // imagePaths whatever order the responses arrive in.
                        urls.set(index, imgBean.data.images);
                        // For example, with three images the answers may arrive for index 2, then
                        // 0, then 1. Only the third answer fills the last null, and the post is
                        // sent with "a,b,c" in grid order.
                        if (urls == imgList && !urls.contains(null)) {
                            imgSend = TextUtils.join(",", urls);
                            sendData();
                        }
                    } else {
                        // A rejected upload shows the server's message. Its slot stays null, so
                        // the post for this send is not made.
                        ToastUtils.getBottomToast(getApplicationContext(),imgBean.msg);
                    }

                }

                @Override
                public void onError() {
                    // A failed upload (network error) ends this send; the user can send again.
                    if (tipDialog!=null)
                        tipDialog.dismiss();
                }

                @Override
                public void onLogin() {

                }
            });
        }

    }

    private void sendData() {
        HashMap<String, Object> map = new HashMap<>();
        // Both branches send the text as title and the shop name stored under shopName as address;
        // only a post with images adds the joined URLs.
        if (imagePaths.size() == 0) {
            map.put("title", llEditText.getText().toString());
            map.put("address", SpUtils.getString(PublishActivity.this, "shopName", ""));
        } else {
            map.put("title", llEditText.getText().toString());
            map.put("images", imgSend);
            map.put("address", SpUtils.getString(PublishActivity.this, "shopName", ""));
        }

        HttpBusiness.PostLoginMapHttp(this, "/api/community/releasedynamics", map, token, 1, modelCode, versionCode, jpushId, "", new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                BaseBean publishBean = gson.fromJson(response, BaseBean.class);
                if (publishBean.code == 1) {
                    if (tipDialog!=null)
                        tipDialog.dismiss();
                    ToastUtils.getBottomToast(getApplicationContext(),publishBean.msg);
                    // A successful post closes the composer.
                    finish();
                } else {
                    if (tipDialog!=null)
                        tipDialog.dismiss();
                    ToastUtils.getBottomToast(getApplicationContext(),publishBean.msg);
                }
            }

            @Override
            public void onError() {
                if (tipDialog!=null)
                    tipDialog.dismiss();
            }

            @Override
            public void onLogin() {

            }
        });
    }

    private void photoFromHome() {
        //第一步检查权限
        if (!PermissionsUtils.checkReadStoragePermission(this)) {
            return;
        }
        homePhoto();
    }

    private void homePhoto() {
        count = imagePaths.size();
        // Allows up to nine photos, shows no camera tile, and preselects the current paths, so the
        // list that comes back is the whole new selection.
        PhotoPicker.builder()
                .setPhotoCount(9)
                .setShowCamera(false)
                .setPreviewEnabled(true)
                .setShowGif(true)
                .setSelected(imagePaths)
                .start(PublishActivity.this);
    }

    private void takePhoto() {
        //第一步检查权限
        if (!PermissionsUtils.checkCameraPermission(this)) {
            return;
        }
        //如果需要保存拍的照片到内存中 应该检查写入文件目录权限
        if (!PermissionsUtils.checkWriteStoragePermission(this)) {
            return;
        }
        // The camera opens only after both camera and write-storage checks pass, because the photo
        // is saved to the public Pictures folder.
        openCamera();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, so each case re-checks every permission it needs
        // before it resumes.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                //拍照所需权限
                case 1:
                    if (PermissionsUtils.checkWriteStoragePermission(this) && PermissionsUtils.checkCameraPermission(this)) {
                        openCamera();
                    }
                    break;
                //读取文件目录权限
                case 2:
                    //调起相册选择界面
                    if (PermissionsUtils.checkReadStoragePermission(this)) {
                        homePhoto();
                    }
                    break;
                //拍照所需权限
                case 3:
                    if (PermissionsUtils.checkWriteStoragePermission(this) && PermissionsUtils.checkCameraPermission(this)) {
                        openCamera();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //获取当前系统的android版本号
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        Uri photoURI;

        // The target file is named and its path saved before the camera starts, because the
        // capture intent's result is not used to find the photo.
        File tempFile = createImagePathFile();
        if (currentapiVersion < Build.VERSION_CODES.N) {
            // 从文件中创建uri
            photoURI = Uri.fromFile(tempFile);
        } else {
            //兼容android7.0 使用共享文件的形式
            String authority = this.getApplicationInfo().packageName + ".provider";
            // FileProvider.getUriForFile throws IllegalArgumentException if no provider with this
            // authority covers the file.
            photoURI = FileProvider.getUriForFile(getApplicationContext(), authority, tempFile);
        }
        if (photoURI != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        }
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);

    }


    private File createImagePathFile() {
        // Names follow JPEG_yyyyMMdd_HHmmss.jpg; the English locale keeps the digits ASCII
        // whatever the device language.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + ".jpg";

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!pictures.exists()) {
            // Creates the public Pictures folder when it does not exist yet.
            pictures.mkdir();
        }
        File image = new File(pictures, imageFileName);
        mPhotoImagePath = image.getAbsolutePath();

        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PhotoPicker.REQUEST_CODE) {
                ArrayList<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                }
                // The picker's result replaces the whole list. If data or its extra is null, the
                // list ends up empty.
                imagePaths.clear();
                if (photos != null) {
                    imagePaths.addAll(photos);
                }

                for (String s: imagePaths){
                    Log.e("===","==="+s);
                }
                adapter.notifyDataSetChanged();

            } else if (requestCode == REQUEST_TAKE_PHOTO) {
                if (mPhotoImagePath != null) {
                    // A camera shot is appended after any images already chosen.
                    imagePaths.add(mPhotoImagePath);
                    File file = new File(mPhotoImagePath);
                    // The media-scanner broadcast makes the new photo visible to gallery apps.
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(file);
                    scanIntent.setData(contentUri);
                    sendBroadcast(scanIntent);
                    adapter.notifyDataSetChanged();
                }

            }
        }

    }

    @OnClick(R.id.ll_edit)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_edit:
                // Tapping anywhere in the edit area toggles the soft keyboard for the text field.
                im.toggleSoftInputFromWindow(llEditText.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
        }
    }
}
