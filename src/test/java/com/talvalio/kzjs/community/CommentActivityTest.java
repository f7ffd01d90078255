/*
 * Opens a community post from the 社区 feed and checks what CommentActivity shows and changes
 * against the Backend server: the post's fields and comments as the server lists them, the picture
 * viewer, like and collect with their echo in the feed's row, and writing a comment in the popup.
 * openPost goes from the app's start to the post screen and keeps MainActivity in main so the feed
 * can be checked afterwards. serverFeed and serverComments ask the server directly, so each check
 * compares the screen with the server's own data.
 */
package com.talvalio.kzjs.community;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talvalio.kzjs.MainActivity;
import com.talvalio.kzjs.R;
import com.talvalio.kzjs.bean.CommentListBean;
import com.talvalio.kzjs.bean.CommunityListBean;
import com.talvalio.kzjs.community.activity.CommentActivity;
import com.talvalio.kzjs.community.fragment.CommunityFragment;
import com.talvalio.kzjs.utils.PictureInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A post tapped in the community feed: the post, its pictures, like and collect, its comments and
 * writing one.
 */
public class CommentActivityTest extends CommunityTestBase {
    /**
     * Titles shared with CommunityFragmentTest, used both to find a row on screen and to pick the
     * post out of a server feed.
     */
    static final String LEGS = CommunityFragmentTest.LEGS;
    static final String BENCH = CommunityFragmentTest.BENCH;

    /**
     * Set by openPost, so a test must open a post before using it.
     */
    private MainActivity main;

    /** The app's start, the 社区 page, a tab and a tap on the row of the post. */
    private CommentActivity openPost(int type, String title) {
        main = openCommunity();
        CommunityFragment tab = tab(main, type);
        // Rows come from an HTTP answer, so the tap waits until the tab has drawn at least one.
        waitUntil(() -> rows(tab).getChildCount() > 0);
        row(tab, title).performClick();
        // The tap only records the start; the post screen is built from that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
        return start(CommentActivity.class, intent);
    }

    @Test
    public void aTappedPostShowsItsPicturesAndComments() {
        // The server's copy of the post, read with no token, to compare field by field.
        CommunityListBean.DataBean legs = find(serverFeed("api/community/getcommunitylist?is_recommend=1", ""), LEGS);
        CommentActivity post = openPost(0, LEGS);
        assertEquals("评论", text(post.getWindow().getDecorView(), R.id.title));
        assertEquals(legs.userinfo.username, ((TextView) post.findViewById(R.id.name)).getText().toString());
        assertEquals(LEGS, ((TextView) post.findViewById(R.id.content)).getText().toString());
        assertEquals("" + legs.focus_num, ((TextView) post.findViewById(R.id.zan)).getText().toString());
        assertEquals("" + legs.comment_num, ((TextView) post.findViewById(R.id.comment)).getText().toString());

        RecyclerView comments = post.findViewById(R.id.recyclerView_comment);
        List<String> expected = serverComments(legs.id);
        // Waits for the whole list to arrive, then lays out the screen, since shownComments reads
        // only row views that exist.
        waitUntil(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == expected.size());
        layout(post);
        assertEquals(expected, shownComments(post));

        RecyclerView pictures = post.findViewById(R.id.recyclerView_img);
        // This post has two pictures; the second one's address must be what its ImageView shows.
        assertEquals(2, pictures.getChildCount());
        assertEquals(legs.images.get(1), shownImage((ImageView) pictures.getChildAt(1).findViewById(R.id.img)));
        pictures.getChildAt(1).performClick();
        Intent viewer = shadowOf(post).getNextStartedActivity();
        assertEquals(PictureInfoActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the whole list, not just the tapped picture.
        assertEquals(legs.images, viewer.getStringArrayListExtra("pic_url"));
        PictureInfoActivity picture = start(PictureInfoActivity.class, viewer);
        // 2/2: the viewer opens at the tapped picture, index 1 of two, counted from one.
        assertEquals("2/2", text(picture.getWindow().getDecorView(), R.id.tv_picture_index));
    }

    @Test
    public void likeAndCollectFollowHereAndInTheFeed() {
        String token = login(newPhone());
        CommentActivity post = openPost(2, BENCH);
        // The feed's tab 2 behind the post screen, used to see that changes reach its rows.
        CommunityFragment dynamic = tabPage(main, 2);
        TextView zan = post.findViewById(R.id.zan);
        // The shown count before any tap; each tap toggles the like, so it goes to likes + 1 and
        // back.
        int likes = Integer.parseInt(zan.getText().toString());

        tap(post.findViewById(R.id.img_zan));
        waitUntil(() -> zan.getText().toString().equals("" + (likes + 1)));
        assertEquals(R.mipmap.dianzan_green, shownResource(post.findViewById(R.id.img_zan)));
        // Event 7 reloads the feed behind this screen.
        waitUntil(() -> text(row(dynamic, BENCH), R.id.zan).equals("" + (likes + 1)));
        tap(post.findViewById(R.id.img_zan));
        waitUntil(() -> zan.getText().toString().equals("" + likes));
        assertEquals(R.mipmap.unzan, shownResource(post.findViewById(R.id.img_zan)));
        // The server agrees the second tap removed the like: is_focus is 0 for this user.
        assertEquals(0, find(serverFeed("api/community/getcommunitylist?is_recommend=0", token), BENCH).is_focus);

        tap(post.findViewById(R.id.collect));
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.shoucang_hig, shownResource(post.findViewById(R.id.collect)));
        // Once collected, the post shows ll_unattention in place of ll_attention, and the feed's
        // row follows.
        assertEquals(View.VISIBLE, post.findViewById(R.id.ll_unattention).getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.ll_attention).getVisibility());
        waitUntil(() -> row(dynamic, BENCH).findViewById(R.id.ll_unattention).getVisibility() == View.VISIBLE);
        // One collect leaves exactly one post in this user's mycollect list, so the user must
        // start with none.
        assertEquals(1, serverFeed("api/community/mycollect", token).size());
        // Tapping the shown ll_unattention uncollects, and the server list is empty again.
        tap(post.findViewById(R.id.ll_unattention));
        waitUntil(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.shoucang, shownResource(post.findViewById(R.id.collect)));
        assertEquals(View.VISIBLE, post.findViewById(R.id.ll_attention).getVisibility());
        assertEquals(0, serverFeed("api/community/mycollect", token).size());
    }

    @Test
    public void writingACommentAddsItToTheCountAndTheList() {
        String phone = newPhone();
        login(phone);
        CommentActivity post = openPost(2, BENCH);
        TextView count = post.findViewById(R.id.comment);
        int before = Integer.parseInt(count.getText().toString());

        post.findViewById(R.id.ll_comment).performClick();
        // Robolectric keeps the latest shown PopupWindow on the application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // It is shown in this screen's own window.
        View token = post.getWindow().getDecorView();
        assertNotNull(token.getWindowToken());
        // The popup's root layout params carry the post window's token, so it is attached to this
        // activity's window.
        assertEquals(token.getWindowToken(),
                ((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).token);
        // The bottom comment bar hides while the popup is open.
        assertEquals(View.GONE, post.findViewById(R.id.rl_comment).getVisibility());

        EditText input = popup.getContentView().findViewById(R.id.et_popcomment_content);
        TextView send = popup.getContentView().findViewById(R.id.tv_popcomment_send);
        // The send button is grey #CCCCCC with empty input and green #07E1BE once any text is
        // typed, switching back when cleared.
        assertEquals(Color.parseColor("#CCCCCC"), send.getCurrentTextColor());
        input.setText("好");
        assertEquals(Color.parseColor("#07E1BE"), send.getCurrentTextColor());
        input.setText("");
        assertEquals(Color.parseColor("#CCCCCC"), send.getCurrentTextColor());
        // Sending empty text only toasts a prompt; the popup stays open.
        send.performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());

        input.setText("这个重量可以的");
        send.performClick();
        waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful send raises the shown count by one, closes the popup and brings the bar
        // back.
        assertEquals("" + (before + 1), count.getText().toString());
        assertFalse(popup.isShowing());
        assertEquals(View.VISIBLE, post.findViewById(R.id.rl_comment).getVisibility());
        RecyclerView comments = post.findViewById(R.id.recyclerView_comment);
        waitUntil(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == before + 1);
        layout(post);
        // The newest comment comes first, at row 0.
        assertEquals("这个重量可以的", shownComments(post).get(0));
        // The author name is 用户 plus the phone's digits from index 7: for 13800000001 that is
        // 用户0001.
        assertEquals("用户" + phone.substring(7),
                ((TextView) comments.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // The server keeps the same comment first for the post looked up in its feed.
        assertEquals("这个重量可以的", serverComments(find(serverFeed("api/community/getcommunitylist?is_recommend=0", ""), BENCH).id).get(0));
    }

    @Test
    public void theBackKeyClosesTheCommentPopupAndBringsTheBarBack() {
        login(newPhone());
        CommentActivity post = openPost(2, BENCH);
        post.findViewById(R.id.ll_comment).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.GONE, post.findViewById(R.id.rl_comment).getVisibility());
        // The back key, once the popup's window is attached.
        idle(20);
        View window = popup.getContentView().getRootView();
        // A full press, down then up, is sent to the popup's root view.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(popup.isShowing());
        // Dismissing by back must restore the bar just as a sent comment does.
        assertEquals(View.VISIBLE, post.findViewById(R.id.rl_comment).getVisibility());
    }

    /**
     * Contents of the rows laid out at the moment, in screen order; rows not yet laid out are
     * missing, so callers lay out first.
     */
    private static List<String> shownComments(CommentActivity post) {
        RecyclerView comments = post.findViewById(R.id.recyclerView_comment);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < comments.getChildCount(); i++) {
            shown.add(((TextView) comments.getChildAt(i).findViewById(R.id.content)).getText().toString());
        }
        return shown;
    }

    /** A post's comments as the server holds them, newest first. */
    private static List<String> serverComments(int postId) {
        // A plain GET with no token; the list is parsed with Gson into CommentListBean and only
        // each content is kept.
        Request request = new Request.Builder().url(backend.baseUrl() + "api/community/commentlist?collection_id=" + postId).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            List<String> contents = new ArrayList<>();
            for (CommentListBean.DataBean bean : new Gson().fromJson(response.body().string(), CommentListBean.class).data) {
                contents.add(bean.content);
            }
            return contents;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
