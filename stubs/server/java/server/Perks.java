/*
 * Stand-in for the app's backend, written for local runs and tests (not the real service).
 * This file serves steps and their points, the points and coin records, the daily sign-in red
 * packet (streak and award) and the watch-a-video awards, on the state kept in Club.
 */
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static server.Backend.refuse;
import static server.Club.obj;

class Perks {
    private final Club club;

    Perks(Club club) {
        this.club = club;
    }

    void register(Backend b) {
        b.on("api/activity/sync_step", true, this::syncStep);
        b.on("api/activity/user_step", true, q -> userStep(q.user));
        b.on("api/activity/exchange_step", true, this::exchangeStep);
        b.on("api/activity/score_record", true, this::scoreRecord);
        b.on("api/user_profile/coinlist", true, this::coinList);
        b.on("api/sign_activity/status", true, this::signStatus);
        b.on("api/sign_activity/sign", true, this::sign);
        b.on("api/sign_activity/award", true, this::award);
        b.on("api/video_task/category", false, q -> categories());
        b.on("api/video_task/index", false, this::videos);
        b.on("api/video_task/awardstatus", true, q -> obj("red_day_num", "" + club.seed.video_daily_limit,
                "today_num", videosToday(q.user)));
        b.on("api/video_task/getwatchaward", true, this::watchAward);
    }

    // ---- steps ----

    private int stepsToday(Club.User u) {
        return club.today().equals(u.stepDay) ? u.steps : 0;
    }

    private Object syncStep(Backend.Req q) {
        int steps = q.i("step_num", -1);
        if (steps < 0) {
            throw refuse("步数不正确");
        }
        q.user.stepDay = club.today();
        q.user.steps = steps;
        q.msg = "同步成功";
        return null;
    }

    private Object userStep(Club.User u) {
        List<Object> tiers = new ArrayList<>();
        for (Club.Tier t : club.seed.step_tiers) {
            tiers.add(obj("step_num", t.step_num, "score", t.score));
        }
        return obj("curr_step", stepsToday(u), "is_meet", stepsToday(u) >= club.seed.step_tiers.get(0).step_num,
                "is_exchange", club.today().equals(u.exchangeDay), "exchange_list", tiers);
    }

    /** Points of the highest tier reached, once a day. */
    private Object exchangeStep(Backend.Req q) {
        Club.User u = q.user;
        if (club.today().equals(u.exchangeDay)) {
            throw refuse("今日奖励已领取");
        }
        Club.Tier reached = null;
        for (Club.Tier t : club.seed.step_tiers) {
            if (stepsToday(u) >= t.step_num) {
                reached = t;
            }
        }
        if (reached == null) {
            throw refuse("步数未达标,继续加油");
        }
        u.exchangeDay = club.today();
        club.addScore(u, "步数达到" + reached.step_num + "步兑换", reached.score, 1);
        q.msg = "兑换成功,获得" + reached.score + "积分";
        return null;
    }

    /** type: 1 steps, 2 sign-in red packet, 3 other; absent = all. */
    private Object scoreRecord(Backend.Req q) {
        int type = q.i("type", 0);
        List<Object> l = new ArrayList<>();
        for (Club.Record r : q.user.scores) {
            if (type == 0 || r.type == type) {
                l.add(obj("remark", r.remark, "score", r.value, "add_time", club.fmt(r.time, "yyyy-MM-dd HH:mm"),
                        "type", r.type));
            }
        }
        return obj("total_score", q.user.score, "list_c", l.size(), "page", 1, "page_size", l.size(), "list", l);
    }

    private Object coinList(Backend.Req q) {
        List<Object> l = new ArrayList<>();
        for (Club.Record r : q.user.coins) {
            l.add(obj("id", r.id, "coin", r.value, "memo", r.remark, "create_time", (int) r.time));
        }
        return obj("coin_sum", q.user.coin, "current_page", "1", "page_size", "" + l.size(), "total", l.size(), "list", l);
    }

    // ---- daily sign-in red packet ----

    private int streak(Club.User u) {
        LocalDate today = club.today();
        return today.equals(u.signDay) || today.minusDays(1).equals(u.signDay) ? u.streak : 0;
    }

    /** The award of the n-th day of a streak (the seed's list repeats). */
    private Club.SignAward signAward(int day) {
        List<Club.SignAward> awards = club.seed.sign_awards;
        return awards.get((Math.max(day, 1) - 1) % awards.size());
    }

    private Object awardInfo(int day) {
        Club.SignAward a = signAward(day);
        return obj("award_type", a.award_type, "award_value", a.award_value, "award_desc", awardText(a));
    }

    private static String awardText(Club.SignAward a) {
        return a.award_value + (a.award_type == 1 ? "元" : a.award_type == 2 ? "金币" : "积分");
    }

    private Object signStatus(Backend.Req q) {
        Club.User u = q.user;
        boolean signed = club.today().equals(u.signDay);
        return obj("sign_count", streak(u), "award_status", club.today().equals(u.awardDay) ? 1 : 0,
                "sign_in", signed ? 1 : 0, "award_info", awardInfo(signed ? streak(u) : streak(u) + 1));
    }

    private Object sign(Backend.Req q) {
        Club.User u = q.user;
        if (club.today().equals(u.signDay)) {
            throw refuse("今日已签到");
        }
        u.streak = streak(u) + 1;
        u.signDay = club.today();
        q.msg = "签到成功";
        return obj("sign_count", u.streak, "award_status", 0, "award_info", awardInfo(u.streak));
    }

    private Object award(Backend.Req q) {
        Club.User u = q.user;
        if (!club.today().equals(u.signDay)) {
            throw refuse("请先签到");
        }
        if (club.today().equals(u.awardDay)) {
            throw refuse("今日红包已领取");
        }
        Club.SignAward a = signAward(u.streak);
        if (a.award_type == 1) {
            u.cash += a.award_value;
        } else if (a.award_type == 2) {
            club.addCoin(u, "签到红包", a.award_value);
        } else {
            club.addScore(u, "签到红包", a.award_value, 2);
        }
        u.awardDay = club.today();
        q.msg = "领取成功";
        return obj("award", awardText(a));
    }

    // ---- videos ----

    private Object categories() {
        List<Object> l = new ArrayList<>();
        for (Club.Category c : club.seed.video_categories) {
            l.add(obj("id", c.id, "name", c.name));
        }
        return obj("list", l);
    }

    /** category 0 or absent = all. */
    private Object videos(Backend.Req q) {
        int category = q.i("category", 0);
        List<Object> l = new ArrayList<>();
        for (Club.Video v : club.seed.videos) {
            if (category == 0 || v.category_id == category) {
                l.add(obj("id", v.id, "video_name", v.video_name, "video_url", club.url(v.video_url),
                        "cover_url", club.url(v.cover), "ad_title", v.ad_title, "ad_desc", v.ad_desc,
                        "duration", v.duration));
            }
        }
        return obj("current_page", 1, "total", l.size(), "page_size", l.size(), "list", l);
    }

    private int videosToday(Club.User u) {
        return club.today().equals(u.videoDay) ? u.videoCount : 0;
    }

    private Object watchAward(Backend.Req q) {
        Club.User u = q.user;
        Club.Video video = Club.find(club.seed.videos, q.i("id", 0));
        if (video == null) {
            throw refuse("视频不存在");
        }
        if (videosToday(u) >= club.seed.video_daily_limit) {
            throw refuse("今日观看奖励已领完,明天再来吧");
        }
        u.videoCount = videosToday(u) + 1;
        u.videoDay = club.today();
        if (video.award_type == 1) {
            u.cash += video.award_value;
        } else {
            club.addCoin(u, "观看视频奖励", (int) video.award_value);
        }
        q.msg = "领取成功";
        return obj("award_value", video.award_value, "award_type", video.award_type);
    }
}
