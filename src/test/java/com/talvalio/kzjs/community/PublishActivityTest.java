/*
 * Robolectric tests for the screen opened by 发布 on the 社区 page: writing a post, adding pictures
 * and sending it. The @Before step logs in a fresh phone, stores a shop name, moves external
 * storage to the Pictures parent, grants storage and camera permissions, then starts
 * PublishActivity from the intent that tapping 发布 produced. Pictures enter through addPicture,
 * which taps the grid's last cell and a source in the chooser dialog and returns the started
 * request; the test answers it with receiveResult, as the picker or camera would. picture() writes
 * real PNG files so uploads carry real image bytes, and results are checked both on screen and in
 * the server's feeds.
 */
package com.talvalio.kzjs.community;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.talvalio.kzjs.MainActivity;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.community.activity.PublishActivity;
import com.talvalio.kzjs.community.fragment.CommunityFragment;
import com.talvalio.kzjs.mine.activity.MyDynamicActivity;
import com.talvalio.kzjs.photo.PhotoPickerActivity;
import com.talvalio.kzjs.utils.PictureInfoActivity;
import com.talvalio.kzjs.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 发布 on the 社区 page: a post's text, pictures from the picker or the camera, and publishing it.
 */
public class PublishActivityTest extends CommunityTestBase {
    /**
     * The shop name the publish screen shows and the server returns as the post's address; it is
     * stored under "shopName" before the screen opens.
     */
    static final String STORE = "活力健身·人民路店";

    private MainActivity main;
    private PublishActivity publish;
    private RecyclerView grid;

    /** A user who picked a store on the home page opens 发布 on the 社区 page. */
    @Before
    public void openPublish() {
        // A logged-in user is needed: for a guest, 发布 opens the login screen instead.
        login(newPhone());
        SpUtils.putString(RuntimeEnvironment.getApplication(), "shopName", STORE);
        // As on a phone, the shared Pictures folder lies in the external storage (Robolectric keeps
        // the two apart), which the FileProvider's external-path serves.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        main = openCommunity();
        father(main).getView().findViewById(R.id.send).performClick();
        // Started through start() so the screen is torn down after each test.
        publish = start(PublishActivity.class, shadowOf(main).getNextStartedActivity());
        grid = publish.findViewById(R.id.publish_recyclerView);
    }

    @Test
    public void postWithPickedAndCameraPicturesReachesTheFeedAndMyDynamics() throws IOException {
        assertEquals("发表动态", text(publish.getWindow().getDecorView(), R.id.title));
        assertEquals(STORE, ((TextView) publish.findViewById(R.id.shop_name)).getText().toString());
        String title = "今天的训练打卡 " + System.nanoTime();
        ((EditText) publish.findViewById(R.id.ll_editText)).setText(title);
        // The counter shows the text's length over 200, e.g. a 30-character title reads "30/200".
        assertEquals(title.length() + "/200", ((TextView) publish.findViewById(R.id.text_size)).getText().toString());

        // Two pictures from the picker.
        String a = picture(publish.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "a.png");
        String b = picture(publish.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "b.png");
        ShadowActivity.IntentForResult picker = addPicture(R.id.btn_phone);
        assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(233, picker.requestCode);
        // The picker is asked to allow at most nine pictures, the same cap the grid keeps.
        assertEquals(9, picker.intent.getIntExtra("MAX_COUNT", 0));
        shadowOf(publish).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(a, b))));
        // Two pictures plus the trailing add cell give 3 cells.
        assertEquals(3, cells());

        // One from the camera, written to the file it was handed under Pictures.
        ShadowActivity.IntentForResult camera = addPicture(R.id.btn_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is handed a content Uri from the app's FileProvider, and the photo must be
        // written where that Uri points.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.talvalio.kzjs.provider", output.getAuthority());
        // The test writes the photo itself under the Uri's file name in the shared Pictures
        // folder, standing in for the camera app.
        String photo = picture(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        // The result carries no data: the picture is taken from the file that was handed out.
        shadowOf(publish).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Three pictures plus the add cell give 4.
        assertEquals(4, cells());

        // Preview opens at the tapped (third) picture, then remove the second picture.
        grid.getChildAt(2).performClick();
        Intent viewer = shadowOf(publish).getNextStartedActivity();
        assertEquals(PictureInfoActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets only the picture paths; the add cell is not part of the list.
        assertEquals(Arrays.asList(a, b, photo), viewer.getStringArrayListExtra("pic_url"));
        assertEquals(2, viewer.getIntExtra("position", -1));
        // Child 1 is b; deleting it needs a confirmation first.
        grid.getChildAt(1).findViewById(R.id.image_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否删除该图片？", ((TextView) confirm.findViewById(R.id.dialog_content)).getText().toString());
        confirm.findViewById(R.id.btn_sure).performClick();
        // With b removed, a and the photo remain, plus the add cell.
        assertEquals(3, cells());

        publish.findViewById(R.id.send).performClick();
        // The loading dialog appears at once on the tap, before the server answers.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof QMUITipDialog && loading.isShowing());
        assertTrue(shownTexts(loading.getWindow().getDecorView()).contains("发布中..."));
        waitUntil(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertFalse(loading.isShowing());

        // The 动态 tab shows it after a pull, with the two uploaded pictures.
        CommunityFragment dynamic = tab(main, 2);
        waitUntil(() -> rows(dynamic).getChildCount() > 0);
        // The tab was loaded before the post existed, so it shows the post only after a refresh.
        pull(dynamic);
        // The newest post is expected at the top of 动态.
        waitUntil(() -> titles(dynamic).get(0).equals(title));
        RecyclerView pictures = rows(dynamic).getChildAt(0).findViewById(R.id.recyclerView_img);
        // Two pictures remain after deleting b: a and the camera photo.
        assertEquals(2, pictures.getChildCount());
        // Uploaded pictures are served from the backend's upload path, not from the local files.
        assertTrue(shownImage((ImageView) pictures.getChildAt(0).findViewById(R.id.img)).toString().startsWith(backend.baseUrl() + "upload/"));

        // 我的 → 我的动态 lists it with the store as its address.
        main.findViewById(R.id.btn_mine).performClick();
        mineFragmentView().findViewById(R.id.rl_dynamic).performClick();
        Intent mine = shadowOf(main).getNextStartedActivity();
        assertEquals(MyDynamicActivity.class.getName(), mine.getComponent().getClassName());
        MyDynamicActivity dynamics = start(MyDynamicActivity.class, mine);
        RecyclerView list = dynamics.findViewById(R.id.recyclerView);
        // The fresh user has published only this post, so the list holds exactly one item.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        layout(dynamics);
        assertEquals(title, text(list.getChildAt(0), R.id.content));
        assertEquals(STORE, text(list.getChildAt(0), R.id.shop_name));
    }

    @Test
    public void emptyPostIsRefusedAndThePickerCapsAtNine() throws IOException {
        // Neither text nor pictures: the send must be refused before any upload starts.
        publish.findViewById(R.id.send).performClick();
        assertEquals("请输入评论内容或选择图片", ShadowToast.getTextOfLatestToast());
        // No loading dialog appears for a refused send.
        assertFalse(ShadowDialog.getLatestDialog() instanceof QMUITipDialog);
        assertFalse(publish.isFinishing());

        // Nine pictures fill the grid: no cell is left to add more.
        ArrayList<String> nine = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            nine.add(picture(publish.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "p" + i + ".png"));
        }
        ShadowActivity.IntentForResult picker = addPicture(R.id.btn_phone);
        shadowOf(publish).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", nine));
        // Nine pictures reach the cap, so the grid holds only them and no add cell.
        assertEquals(9, cells());
        for (int i = 0; i < 9; i++) {
            // Every cell shows a delete button, which proves none of them is the add cell.
            assertEquals(View.VISIBLE, grid.getChildAt(i).findViewById(R.id.image_delete).getVisibility());
        }
    }

    @Test
    public void aFailedSendEndsTheLoadingAndASecondSendPosts() throws IOException {
        String title = "再发一次 " + System.nanoTime();
        ((EditText) publish.findViewById(R.id.ll_editText)).setText(title);
        File dir = publish.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String a = picture(dir, "a.png");
        // A zero-byte file with an image name, which the server refuses.
        File empty = new File(dir, "empty.png");
        assertTrue(empty.createNewFile());

        // The upload gets no answer (network error): the loading ends and the screen stays.
        pick(a);
        // Requests to the upload path get no answer, so the app sees a network error.
        backend.dropRequests("api/community/uplode");
        publish.findViewById(R.id.send).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading must close after the failure instead of staying up.
        waitUntil(() -> !loading.isShowing());
        assertFalse(publish.isFinishing());

        // The server refuses the empty picture while the other one uploads; the user closes the
        // loading with the back key.
        backend.dropRequests();
        // The post at the end carries a single image, so each pick here sets the selection anew
        // rather than adding to it.
        pick(a, empty.getAbsolutePath());
        publish.findViewById(R.id.send).performClick();
        waitUntil(() -> "请选择图片".equals(ShadowToast.getTextOfLatestToast()));
        // Gives the good picture's upload time to finish before the dialog is closed.
        waitUntil(settled());
        // The back key closes the loading dialog; the screen stays for another try.
        loading.onBackPressed();
        assertFalse(publish.isFinishing());

        // Sent again with the one good picture, the post goes out with it alone.
        pick(a);
        publish.findViewById(R.id.send).performClick();
        waitUntil(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The feed is asked with this user's token so it includes the user's own new post.
        String token = SpUtils.getString(RuntimeEnvironment.getApplication(), "token", "");
        assertEquals(1, find(serverFeed("api/community/getcommunitylist?is_recommend=0", token), title).images.size());
    }

    /** The picker returns these pictures as the selection. */
    private void pick(String... paths) {
        // Each pick goes through the add cell and the chooser's 相册 button, as a user's would.
        ShadowActivity.IntentForResult picker = addPicture(R.id.btn_phone);
        shadowOf(publish).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(paths))));
    }

    /** Taps the add cell, then 相册 or 拍照 in the dialog; the started request is returned. */
    private ShadowActivity.IntentForResult addPicture(int source) {
        // A layout pass is needed for the grid to have children; the last child is the add cell.
        layout(publish);
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue(choose.isShowing());
        choose.findViewById(source).performClick();
        // Choosing a source closes the chooser before the activity is started.
        assertFalse(choose.isShowing());
        return shadowOf(publish).getNextStartedActivityForResult();
    }

    private int cells() {
        // Lays out first so the count matches the adapter's current items.
        layout(publish);
        return grid.getChildCount();
    }

    /**
     * The 我的 page is found among MainActivity's fragments by its type, as father() finds the 社区
     * page.
     */
    private View mineFragmentView() {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.talvalio.kzjs.mine.MineFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no 我的 page");
    }

    /** A real PNG picture in the folder; its path. */
    private static String picture(File dir, String name) throws IOException {
        // The folder may not exist yet; mkdirs creates it and does nothing if it does.
        dir.mkdirs();
        File file = new File(dir, name);
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                // The fill colour is offset by the name's hash remainder (which may be negative),
                // giving each name its own solid colour unless two hashes share a remainder.
                image.setRGB(x, y, 0x07E1BE + name.hashCode() % 0x100);
            }
        }
        // Written as a real PNG so the app and server get a decodable image.
        ImageIO.write(image, "png", file);
        return file.getAbsolutePath();
    }

    /**
     * Walks the view tree depth first and collects the text of every TextView, used to find the
     * loading dialog's message.
     */
    private static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
