/*
 * Checks 我的动态 against posts the test publishes through the app's own HTTP path, so the server's
 * data is known beforehand. One test checks each row's text, store, status and images, including
 * that a row's image grid keeps its own images after binding again, and that tapping an image
 * opens the viewer on that row's images. Another binds two rows to each other's posts, as list
 * reuse does, and checks that visibility and images follow the new post. The last deletes through
 * the confirmation dialog and reaches PublishActivity both from the empty state and from the top
 * photo button.
 */
package com.talvalio.kzjs.mine;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.talvalio.kzjs.R;
import com.talvalio.kzjs.community.activity.PublishActivity;
import com.talvalio.kzjs.mine.activity.MyDynamicActivity;
import com.talvalio.kzjs.utils.PictureInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的动态 (/api/community/mydynamic): the user's posts, each with its own images, the viewer,
 * deleting one (/api/community/mydynamicdel) and the way to PublishActivity.
 */
public class MyDynamicTest extends MineTestBase {

    /**
     * Set by openDynamics, so later checks always address the screen opened most recently.
     */
    private MyDynamicActivity dynamics;

    /**
     * A load counts as finished when the list has an adapter or the ll_un empty view is shown,
     * because an account with no posts gets the empty view instead. The list is then laid out so
     * its rows exist as child views.
     */
    private RecyclerView openDynamics() {
        dynamics = tapOpen(main, mine.findViewById(R.id.rl_dynamic), MyDynamicActivity.class);
        waitUntil(() -> ((RecyclerView) dynamics.findViewById(R.id.recyclerView)).getAdapter() != null
                || dynamics.findViewById(R.id.ll_un).getVisibility() == View.VISIBLE);
        return list(dynamics.findViewById(android.R.id.content), R.id.recyclerView);
    }

    /** The addresses of the images a row's grid loads, in order. */
    private static List<String> images(View row) {
        // The grid is laid out before reading, so the image cells become child views; each cell's
        // request model is read in child order. Only cells that fit in the 720 by 4000 layout
        // become children.
        RecyclerView grid = list(row, R.id.recyclerView_img);
        String[] models = new String[grid.getChildCount()];
        for (int i = 0; i < models.length; i++) {
            ImageView img = grid.getChildAt(i).findViewById(R.id.img);
            models[i] = String.valueOf(field(img.getTag(), "model")); // Glide's request on the view
        }
        return Arrays.asList(models);
    }

    @Test
    public void myPostsWithTheirOwnImages() {
        openMine(newPhone());
        // Three posts: one with two images and an address, one with one image and an empty
        // address, and one with text only and no images key.
        appPost("/api/community/releasedynamics", "title", "练背打卡", "images", "post1.png,post2.png", "address", "活力健身·人民路店");
        appPost("/api/community/releasedynamics", "title", "新的一天", "images", "post3.png", "address", "");
        appPost("/api/community/releasedynamics", "title", "只有文字", "address", "活力健身·滨江店");
        // the first post is still being reviewed
        for (Object post : (List<?>) field(backend, "club", "community", "posts")) {
            if ("练背打卡".equals(field(post, "title"))) {
                setField(post, "state", "审核中");
            }
        }

        RecyclerView rows = openDynamics();
        // The newest post comes first, so row 0 is the text-only post, row 1 the post3 post and
        // row 2 the first post.
        assertEquals(3, rows.getAdapter().getItemCount());
        View text = rows.getChildAt(0), one = rows.getChildAt(1), two = rows.getChildAt(2);
        assertEquals("只有文字", text(text, R.id.content));
        assertEquals(View.GONE, text.findViewById(R.id.recyclerView_img).getVisibility());
        assertEquals("活力健身·滨江店", text(text, R.id.shop_name));
        assertEquals("已发布", text(text, R.id.status));
        // A published post shows the rl block with comment and like counts of 0. The post under
        // review, checked below, hides that block as INVISIBLE.
        assertEquals(View.VISIBLE, text.findViewById(R.id.rl).getVisibility());
        assertEquals("0", text(text, R.id.comment));
        assertEquals("0", text(text, R.id.zan));

        // An empty address hides the store name as INVISIBLE rather than GONE, so the name's space
        // in the row is kept.
        assertEquals(View.INVISIBLE, one.findViewById(R.id.shop_name).getVisibility());
        assertEquals("审核中", text(two, R.id.status));
        assertEquals(View.INVISIBLE, two.findViewById(R.id.rl).getVisibility());

        // each row shows its own images, also when its grid binds again after the later rows
        String img = backend.baseUrl() + "img/";
        // Image names come back as full addresses under the server's img/ path, in the order they
        // were published.
        assertEquals(Arrays.asList(img + "post3.png"), images(one));
        assertEquals(Arrays.asList(img + "post1.png", img + "post2.png"), images(two));
        ((RecyclerView) one.findViewById(R.id.recyclerView_img)).getAdapter().notifyDataSetChanged();
        // After notifyDataSetChanged rebinds row one's grid, the row must still show only post3.
        // It must not show the images of row two, which was bound after it.
        assertEquals(Arrays.asList(img + "post3.png"), images(one));

        // tapping the second image of a row opens the viewer on that row's images
        click(list(two, R.id.recyclerView_img).getChildAt(1));
        // The viewer receives the row's whole image list as pic_url and the tapped index as
        // position. Here the index is 1, which is post2.
        Intent viewer = shadowOf(dynamics).getNextStartedActivity();
        assertEquals(PictureInfoActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Arrays.asList(img + "post1.png", img + "post2.png"), viewer.getStringArrayListExtra("pic_url"));
        assertEquals(1, viewer.getIntExtra("position", 0));
    }

    @Test
    public void aReusedRowShowsTheTitleAndImagesOfItsNewPost() {
        // One post has an image and no title, the other a title and no images, so each row hides a
        // different part.
        openMine(newPhone());
        appPost("/api/community/releasedynamics", "images", "post4.png", "address", "");
        appPost("/api/community/releasedynamics", "title", "只有文字", "address", "");
        RecyclerView rows = openDynamics();
        // Row 0 is the text-only post, which was published last, and row 1 is the image-only post.
        // Their holders are kept so they can be bound again.
        RecyclerView.ViewHolder text = rows.getChildViewHolder(rows.getChildAt(0));
        RecyclerView.ViewHolder pictures = rows.getChildViewHolder(rows.getChildAt(1));
        assertEquals(View.GONE, pictures.itemView.findViewById(R.id.content).getVisibility());
        assertEquals(View.GONE, text.itemView.findViewById(R.id.recyclerView_img).getVisibility());

        // each row bound again to the other post, as the list does when it reuses a row
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rows.getAdapter();
        // Each holder is bound to the other position. The checks then require the content view to
        // become visible with the title, and the grid to become visible with post4, instead of
        // keeping the GONE state left by the earlier binding.
        adapter.bindViewHolder(pictures, 0);
        adapter.bindViewHolder(text, 1);
        assertEquals(View.VISIBLE, pictures.itemView.findViewById(R.id.content).getVisibility());
        assertEquals("只有文字", text(pictures.itemView, R.id.content));
        assertEquals(View.VISIBLE, text.itemView.findViewById(R.id.recyclerView_img).getVisibility());
        assertEquals(Arrays.asList(backend.baseUrl() + "img/post4.png"), images(text.itemView));
    }

    @Test
    public void deleteAfterConfirmingAndTheWayToPublish() {
        openMine(newPhone());
        // Both posts are text-only. 第二条 is newer, so it is row 0 and the first to be deleted.
        appPost("/api/community/releasedynamics", "title", "第一条", "address", "");
        appPost("/api/community/releasedynamics", "title", "第二条", "address", "");
        RecyclerView rows = openDynamics();
        assertEquals(2, rows.getAdapter().getItemCount());

        // cancel keeps it
        click(rows.getChildAt(0).findViewById(R.id.delete));
        // The latest dialog is the delete confirmation. Its cancel button must close it, and the
        // list count is only checked again after the confirmed delete.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除该动态", text(dialog.getWindow().getDecorView(), R.id.tv_title));
        click(dialog.findViewById(R.id.id_cancel));
        assertFalse(dialog.isShowing());

        click(rows.getChildAt(0).findViewById(R.id.delete));
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The current adapter is kept so the wait below can tell when a reloaded list has replaced
        // it.
        RecyclerView.Adapter<?> shown = rows.getAdapter();
        click(dialog.findViewById(R.id.id_sure));
        assertFalse(dialog.isShowing());
        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // the list as the server now has it
        waitUntil(() -> rows.getAdapter() != shown);
        // Only 第一条 remains. Rows are taken from a fresh layout because the list now has a new
        // adapter.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("第一条", text(list(dynamics.findViewById(android.R.id.content), R.id.recyclerView).getChildAt(0), R.id.content));

        // deleting the last one leaves the empty state, whose button leads to publishing
        click(list(dynamics.findViewById(android.R.id.content), R.id.recyclerView).getChildAt(0).findViewById(R.id.delete));
        // Confirming the last delete leaves nothing on the server, so the screen must show ll_un
        // and hide the list.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.id_sure));
        waitUntil(() -> dynamics.findViewById(R.id.ll_un).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dynamics.findViewById(R.id.recyclerView).getVisibility());
        // go_activity must start PublishActivity and finish this screen.
        click(dynamics.findViewById(R.id.go_activity));
        assertEquals(PublishActivity.class.getName(), shadowOf(dynamics).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dynamics.isFinishing());

        // so does the photo button at the top
        openDynamics();
        // openDynamics has just stored a new MyDynamicActivity in dynamics, so these checks
        // concern that screen and not the finished one.
        click(dynamics.findViewById(R.id.img_photo));
        assertEquals(PublishActivity.class.getName(), shadowOf(dynamics).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dynamics.isFinishing());
    }
}
