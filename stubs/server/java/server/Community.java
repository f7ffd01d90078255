/*
 * Stand-in for the app's backend, written for local runs and tests (not the real service).
 * This file serves the community (posts with likes, collections and comments, uploads,
 * publishing and deleting one's own posts) and the feedback form. Seed posts come from
 * /server/seed.json; uploaded files are kept in a temporary folder and served at /upload/NAME.
 */
package server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Backend.refuse;
import static server.Club.obj;

class Community {

    static class Post extends Club.Item {
        int userId;
        int type; // 1 food, 2 fitness, 0 none
        String title;
        String address;
        List<String> images = new ArrayList<>();
        boolean recommend;
        long time;
        String state = "已发布";
        final Set<Integer> likes = new LinkedHashSet<>();
        final Set<Integer> collects = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        int id;
        int userId;
        String content;
        long time;
    }

    static class Feedback {
        int id;
        int userId;
        int type;
        String content;
        String images;
        long time;
    }

    private final Club club;
    private final List<Post> posts = new ArrayList<>();
    private final List<Feedback> feedback = new ArrayList<>();

    Community(Club club) {
        this.club = club;
        club.community = this;
        long now = club.now();
        for (Club.SeedPost sp : Club.list(club.seed.posts)) {
            Post p = new Post();
            p.id = sp.id;
            p.userId = sp.user_id;
            p.type = sp.type;
            p.title = sp.title;
            p.address = sp.address;
            p.images.addAll(Club.list(sp.images));
            p.recommend = sp.is_recommend == 1;
            p.time = now - sp.hours_ago * 3600L;
            p.likes.addAll(Club.list(sp.likes));
            p.collects.addAll(Club.list(sp.collects));
            for (Club.SeedComment sc : Club.list(sp.comments)) {
                Comment c = new Comment();
                c.id = club.nextId();
                c.userId = sc.user_id;
                c.content = sc.content;
                c.time = now - sc.hours_ago * 3600L;
                p.comments.add(c);
            }
            posts.add(p);
        }
    }

    void register(Backend b) {
        b.on("api/community/getcommunitylist", false, this::list);
        b.on("api/community/mycollect", true, this::myCollect);
        b.on("api/community/fabulous", true, this::like);
        b.on("api/community/collection", true, this::collect);
        b.on("api/community/commentlist", false, this::comments);
        b.on("api/community/commentrelease", true, this::comment);
        b.on("api/community/uplode", true, this::upload);
        b.on("api/community/releasedynamics", true, this::release);
        b.on("api/community/mydynamic", true, this::mine);
        b.on("api/community/mydynamicdel", true, this::delete);
        b.on("api/feedback/feedbackadd", true, this::feedback);
    }

    /** Drops what a deleted account leaves behind. */
    void forget(int userId) {
        posts.removeIf(p -> p.userId == userId);
        for (Post p : posts) {
            p.likes.remove(userId);
            p.collects.remove(userId);
            p.comments.removeIf(c -> c.userId == userId);
        }
    }

    private Post post(int id) {
        Post p = Club.find(posts, id);
        if (p == null) {
            throw refuse("动态不存在");
        }
        return p;
    }

    private Map<String, Object> item(Post p, Club.User me) {
        return obj("collection_num", p.collects.size(), "comment_num", p.comments.size(), "longitude", "", "latitude", "",
                "is_focus", me != null && p.likes.contains(me.id) ? 1 : 0, "start_time", (int) p.time,
                "userinfo", club.userinfo(club.users.get(p.userId)), "title", p.title, "address", p.address,
                "id", p.id, "user_id", p.userId, "is_collection", me != null && p.collects.contains(me.id) ? 1 : 0,
                "focus_num", p.likes.size(), "images", urls(p.images));
    }

    private List<String> urls(List<String> images) {
        List<String> l = new ArrayList<>();
        for (String i : images) {
            l.add(club.url(i));
        }
        return l;
    }

    /** type filters; is_hot=1 orders by likes, comments and collections, else newest first. */
    private List<Object> select(Backend.Req q, boolean onlyRecommended, boolean onlyCollected) {
        int type = q.i("type", 0);
        final boolean hot = q.i("is_hot", 0) == 1;
        List<Post> l = new ArrayList<>();
        for (Post p : posts) {
            if ((type == 0 || p.type == type) && (!onlyRecommended || p.recommend)
                    && (!onlyCollected || p.collects.contains(q.user.id))) {
                l.add(p);
            }
        }
        Collections.sort(l, new Comparator<Post>() {
            @Override
            public int compare(Post a, Post b) {
                if (hot) {
                    int ha = a.likes.size() + a.comments.size() + a.collects.size();
                    int hb = b.likes.size() + b.comments.size() + b.collects.size();
                    if (ha != hb) {
                        return hb - ha;
                    }
                }
                return b.time != a.time ? Long.compare(b.time, a.time) : b.id - a.id;
            }
        });
        List<Object> out = new ArrayList<>();
        for (Post p : l) {
            out.add(item(p, q.user));
        }
        return out;
    }

    private Object list(Backend.Req q) {
        return select(q, q.i("is_recommend", 0) == 1, false);
    }

    private Object myCollect(Backend.Req q) {
        return select(q, false, true);
    }

    private Object like(Backend.Req q) {
        Post p = post(q.i("focus_id", 0));
        boolean like = q.i("fabulous", 1) == 1;
        if (like ? !p.likes.add(q.user.id) : !p.likes.remove(q.user.id)) {
            throw refuse(like ? "您已点过赞" : "您还没有点赞");
        }
        q.msg = like ? "点赞成功" : "已取消点赞";
        return obj("focus_num", p.likes.size());
    }

    private Object collect(Backend.Req q) {
        Post p = post(q.i("collection_id", 0));
        boolean add = q.i("collection_type", 1) == 1;
        if (add ? !p.collects.add(q.user.id) : !p.collects.remove(q.user.id)) {
            throw refuse(add ? "您已收藏" : "您还没有收藏");
        }
        q.msg = add ? "收藏成功" : "取消收藏";
        return obj("collection_num", p.collects.size());
    }

    /** Newest first. */
    private Object comments(Backend.Req q) {
        Post p = post(q.i("collection_id", 0));
        List<Object> l = new ArrayList<>();
        for (int i = p.comments.size() - 1; i >= 0; i--) {
            Comment c = p.comments.get(i);
            l.add(obj("collection_id", p.id, "userinfo", club.userinfo(club.users.get(c.userId)), "to_user_id", 0,
                    "user_id", c.userId, "id", c.id, "content", c.content, "createtime", (int) c.time));
        }
        return l;
    }

    private Object comment(Backend.Req q) {
        Post p = post(q.i("collection_id", 0));
        String content = q.s("content");
        if (content == null) {
            throw refuse("请输入评论内容");
        }
        Comment c = new Comment();
        c.id = club.nextId();
        c.userId = q.user.id;
        c.content = content;
        c.time = club.now();
        p.comments.add(c);
        q.msg = "评论成功";
        return obj("id", c.id);
    }

    /** Stores the file part (images1) and answers its address on this server. */
    private Object upload(Backend.Req q) {
        Backend.Upload f = q.files.get("images1");
        if (f == null && !q.files.isEmpty()) {
            f = q.files.values().iterator().next();
        }
        if (f == null || f.data.length == 0) {
            throw refuse("请选择图片");
        }
        String lower = f.filename == null ? "" : f.filename.toLowerCase();
        String ext = lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? ".jpg" : lower.endsWith(".gif") ? ".gif" : ".png";
        String name = "u" + club.nextId() + "_" + club.hex(4) + ext;
        try (OutputStream out = new FileOutputStream(new File(club.uploadDir, name))) {
            out.write(f.data);
        } catch (IOException e) {
            throw refuse("上传失败");
        }
        q.msg = "上传成功";
        return obj("images", club.url("upload/" + name));
    }

    private static List<String> split(String images) {
        List<String> l = new ArrayList<>();
        if (images != null) {
            for (String i : images.split(",")) {
                if (!i.trim().isEmpty()) {
                    l.add(i.trim());
                }
            }
        }
        return l;
    }

    private Object release(Backend.Req q) {
        List<String> images = split(q.s("images"));
        if (q.s("title") == null && images.isEmpty()) {
            throw refuse("请输入内容或选择图片");
        }
        Post p = new Post();
        p.id = club.nextId();
        p.userId = q.user.id;
        p.type = q.i("type", 0);
        p.title = q.s("title") == null ? "" : q.s("title");
        p.address = q.s("address") == null ? "" : q.s("address");
        p.images = images;
        p.time = club.now();
        posts.add(p);
        q.msg = "发布成功";
        return obj("id", p.id);
    }

    private Object mine(Backend.Req q) {
        List<Object> l = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            Post p = posts.get(i);
            if (p.userId == q.user.id) {
                l.add(obj("collection_num", p.collects.size(), "comment_num", p.comments.size(), "longitude", "",
                        "latitude", "", "is_state", p.state, "start_time", (int) p.time,
                        "userinfo", club.userinfo(q.user), "title", p.title, "address", p.address, "id", p.id,
                        "user_id", p.userId, "focus_num", p.likes.size(), "images", urls(p.images)));
            }
        }
        return l;
    }

    private Object delete(Backend.Req q) {
        Post p = post(q.i("collection_id", 0));
        if (p.userId != q.user.id) {
            throw refuse("只能删除自己的动态");
        }
        posts.remove(p);
        q.msg = "删除成功";
        return null;
    }

    private Object feedback(Backend.Req q) {
        if (q.s("content") == null) {
            throw refuse("请填写反馈内容");
        }
        Feedback f = new Feedback();
        f.id = club.nextId();
        f.userId = q.user.id;
        f.type = q.i("type", 0);
        f.content = q.s("content");
        f.images = q.s("images") == null ? "" : q.s("images");
        f.time = club.now();
        feedback.add(f);
        q.msg = "提交成功,感谢您的反馈";
        return null;
    }
}
