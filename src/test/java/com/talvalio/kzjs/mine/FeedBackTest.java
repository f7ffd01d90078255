/*
 * Walks through the feedback screen reached from 我的 → 设置. Typing updates the n/200 counter, a
 * dialog sets the category, and pictures arrive from PhotoPickerActivity or the camera through
 * results fed back with receiveResult. The viewer previews the pictures, and a confirm dialog
 * removes one. Sending uploads each picture and then posts the feedback. kept() reads the test
 * server's stored feedback list, so each test checks the entry at the size recorded before it
 * sends. addFrom taps the last tile and picks a button in the source dialog; picture() and pick()
 * supply the files. One test makes the server drop requests, to show that a failed upload or post
 * leaves the screen open for another send.
 */
package com.talvalio.kzjs.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.talvalio.kzjs.R;
import com.talvalio.kzjs.mine.activity.FeedBackActivity;
import com.talvalio.kzjs.mine.activity.SettingActivity;
import com.talvalio.kzjs.photo.PhotoPickerActivity;
import com.talvalio.kzjs.utils.PictureInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 意见反馈, opened from 设置: the counter, the category, pictures from the picker or the camera,
 * preview and removal, and sending (/api/community/uplode per picture, then /api/feedback/feedbackadd).
 */
public class FeedBackTest extends MineTestBase {

    private FeedBackActivity feedback;

    private void openFeedback() {
        openMine(newPhone());
        SettingActivity setting = tapOpen(main, mine.findViewById(R.id.setting), SettingActivity.class);
        // Feedback is reached through the settings screen, opened from the personal page.
        feedback = tapOpen(setting, setting.findViewById(R.id.ll_feedback), FeedBackActivity.class);
    }

    private RecyclerView tiles() {
        return list(feedback.findViewById(android.R.id.content), R.id.publish_recyclerView);
    }

    /** Taps the add tile (the last one) and picks in the photo dialog. */
    private void addFrom(int button) {
        RecyclerView tiles = tiles();
        // The add tile sits after the pictures, so it is the last bound child.
        click(tiles.getChildAt(tiles.getChildCount() - 1));
        // The latest dialog is the picture-source chooser; its 拍照 label confirms that before a
        // button is tapped.
        Dialog choose = ShadowDialog.getLatestDialog();
        assertEquals("拍照", text(choose.getWindow().getDecorView(), R.id.tv_camera));
        click(choose.findViewById(button));
    }

    private static File picture(File dir, String name, int bytes) throws IOException {
        // Creates the folder if needed. The file holds zeros, and only its size matters: it later
        // identifies the file among the server's uploads.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /** What the server keeps: its feedback entries. */
    private static List<?> kept() {
        // Walks the backend's private fields club → community → feedback by reflection.
        return (List<?>) field(backend, "club", "community", "feedback");
    }

    @Test
    public void sendFeedbackWithPictures() throws IOException {
        openFeedback();
        assertEquals("意见反馈", text(feedback, R.id.title));
        ((EditText) feedback.findViewById(R.id.ll_editText)).setText("打卡页面有时白屏");
        // The text has 8 characters, so the counter reads 8 out of the 200 limit.
        assertEquals("8/200", text(feedback, R.id.text_size));

        click(feedback.findViewById(R.id.ll_type));
        // Choosing row rl2 sets the category whose stored type is checked as 2 after sending.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rl2));
        assertEquals("功能异常（现有功能无法正常使用）", text(feedback, R.id.text_type));

        // two pictures from the picker (up to 3)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Different sizes (3000 and 4000 bytes) let the uploads be told apart on the server.
        File a = picture(app.getFilesDir(), "a.png", 3000), b = picture(app.getFilesDir(), "b.png", 4000);
        addFrom(R.id.btn_phone);
        ShadowActivity.IntentForResult picker = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker is started for result with request code 233 and a limit of 3 pictures.
        assertEquals(233, picker.requestCode);
        assertEquals(3, picker.intent.getIntExtra("MAX_COUNT", 0));
        // Stands in for the picker's answer: RESULT_OK with the two file paths under
        // SELECTED_PHOTOS.
        shadowOf(feedback).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(a.getPath(), b.getPath()))));
        assertEquals(3, tiles().getAdapter().getItemCount()); // two pictures and the add tile

        // a third from the camera: the add tile goes. (Robolectric keeps the public Pictures folder
        // outside its external storage; on a device it lies inside, where the app's FileProvider
        // paths expect it.)
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // Granting the camera permission up front means addFrom's camera button launches the
        // capture intent directly.
        addFrom(R.id.btn_camera);
        ShadowActivity.IntentForResult camera = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Removing the file name leaves the content Uri's authority and folder, which the
        // FileProvider must produce.
        assertEquals("content://com.talvalio.kzjs.provider/pictures/", output.toString().replace(output.getLastPathSegment(), ""));
        // Writes 5000 bytes where the output Uri points. The result then comes back with no data
        // intent, because the picture is read from that file.
        picture(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), output.getLastPathSegment(), 5000);
        shadowOf(feedback).receiveResult(camera.intent, Activity.RESULT_OK, null);
        RecyclerView tiles = tiles();
        // Three pictures fill the limit, so the list holds 3 items with no add tile. Index 2 has
        // view type 2, the picture type.
        assertEquals(3, tiles.getAdapter().getItemCount());
        assertEquals(2, tiles.getAdapter().getItemViewType(2));

        // preview: the viewer on all pictures
        click(tiles.getChildAt(1));
        Intent viewer = shadowOf(feedback).getNextStartedActivity();
        assertEquals(PictureInfoActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the paths of all three pictures, not just the tapped one.
        assertEquals(3, viewer.getStringArrayListExtra("pic_url").size());

        // remove the first picture after the question
        click(tiles.getChildAt(0).findViewById(R.id.image_delete));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否删除该图片？", text(ask.getWindow().getDecorView(), R.id.dialog_content));
        click(ask.findViewById(R.id.btn_sure));
        // After a removal the count is 3 again, two pictures plus the returning add tile. Index 2
        // now has view type 1.
        assertEquals(3, tiles().getAdapter().getItemCount());
        assertEquals(1, tiles().getAdapter().getItemViewType(2));

        int before = kept().size();
        click(feedback.findViewById(R.id.send));
        waitUntil(() -> feedback.isFinishing());
        assertEquals("提交成功,感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // Entries added before this test sit below before, so this test's entry is at that index.
        Object entry = kept().get(before);
        assertEquals("打卡页面有时白屏", field(entry, "content"));
        assertEquals(2, field(entry, "type"));
        // the two pictures left, uploaded to the server
        String[] images = ((String) field(entry, "images")).split(",");
        assertEquals(2, images.length);
        List<Integer> sizes = new ArrayList<>();
        for (String image : images) {
            assertTrue(image.startsWith(backend.baseUrl() + "upload/"));
            // Each URL's file name is looked up in the server's upload folder and its size is
            // read. Sorting makes the comparison independent of order. 4000 and 5000 are b.png and
            // the camera picture; the removed a.png had 3000.
            sizes.add((int) new File((File) field(backend, "club", "uploadDir"), image.substring(image.lastIndexOf('/') + 1)).length());
        }
        sizes.sort(null);
        assertEquals(Arrays.asList(4000, 5000), sizes);
    }

    /** Picks this one picture in the photo picker. */
    private void pick(File picture) {
        addFrom(R.id.btn_phone);
        shadowOf(feedback).receiveResult(shadowOf(feedback).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(picture.getPath()))));
    }

    @Test
    public void sendAgainAfterAFailedUploadOrPost() throws IOException {
        openFeedback();
        ((EditText) feedback.findViewById(R.id.ll_editText)).setText("图片发不出去");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        // a picture, but its upload gets no answer: a message, and the loader closes
        pick(picture(app.getFilesDir(), "c.png", 3000));
        // Requests to the upload path get no answer from the test server.
        backend.dropRequests("api/community/uplode");
        click(feedback.findViewById(R.id.send));
        // The loading dialog is private, so it is read by reflection to watch it close.
        Dialog loader = (Dialog) field(feedback, "tipDialog");
        waitUntil(() -> "当前网络不佳,请重新操作".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> !loader.isShowing());

        // uploaded, but the feedback itself gets no answer
        backend.dropRequests("api/feedback/feedbackadd");
        click(feedback.findViewById(R.id.send));
        waitUntil(() -> !loader.isShowing());

        // sent again: the feedback goes with that one picture
        int before = kept().size();
        // After dropRequests() with no path, the next send goes through, which the wait on
        // finishing shows.
        backend.dropRequests();
        click(feedback.findViewById(R.id.send));
        waitUntil(() -> feedback.isFinishing());
        // The one picture is still attached after two failed sends, so the entry lists a single
        // image.
        assertEquals(1, ((String) field(kept().get(before), "images")).split(",").length);
    }

    @Test
    public void emptyTextIsRefusedAndPlainFeedbackIsSent() {
        openFeedback();
        int before = kept().size();
        click(feedback.findViewById(R.id.send));
        // Empty text is refused with a toast: the screen stays open and the server's list does not
        // grow.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> true);
        assertFalse(feedback.isFinishing());
        assertEquals(before, kept().size());

        // the picker waits for the storage permission
        addFrom(R.id.btn_phone);
        // Without the storage permission, the picker is not opened. A request for
        // READ_EXTERNAL_STORAGE with code 2 is made instead.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(feedback).getLastRequestedPermission().requestedPermissions);
        assertEquals(2, shadowOf(feedback).getLastRequestedPermission().requestCode);
        // Consumes the system permission screen's start so that the next started-for-result
        // activity is the picker.
        shadowOf(feedback).getNextStartedActivityForResult(); // the system's permission screen
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grant is recorded first and the result callback is then invoked directly; with code
        // 2 granted, the picker opens.
        feedback.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(PhotoPickerActivity.class.getName(),
                shadowOf(feedback).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // text only, no category chosen: 其他反馈 (0) and no pictures
        ((EditText) feedback.findViewById(R.id.ll_editText)).setText("希望增加夜间模式");
        click(feedback.findViewById(R.id.send));
        waitUntil(() -> feedback.isFinishing());
        Object entry = kept().get(before);
        assertEquals("希望增加夜间模式", field(entry, "content"));
        // With no category chosen the stored type is 0, and with no pictures images is an empty
        // string.
        assertEquals(0, field(entry, "type"));
        assertEquals("", field(entry, "images"));
    }
}
