/*
 * Stand-in for the app's backend, written for local runs and tests (not the real service).
 * This file keeps the state (loaded from the seed file /server/seed.json, then changed by the
 * requests) and serves accounts, stores, notices, ads, group courses and bookings, and the gym
 * gate (sign-in QR codes, the scanner stand-in and the sign results it pushes, the check-in
 * list). Times are Unix seconds from the clock, days in the JVM's time zone.
 */
package server;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Backend.refuse;

class Club {

    // ---- seed file shapes ----

    /** Anything looked up by its id (see find). */
    static class Item {
        int id;
    }

    static class Seed {
        List<Store> stores;
        List<Notice> notices;
        List<Ad> ads;
        List<Course> courses;
        List<Coach> coaches;
        List<Site> sites;
        List<Slot> timetable;
        List<CardType> card_types;
        List<Tier> step_tiers;
        List<SignAward> sign_awards;
        int video_daily_limit;
        List<Category> video_categories;
        List<Video> videos;
        List<SeedUser> users;
        List<SeedPost> posts;
    }

    static class Store extends Item {
        int mer_id;
        String store_name;
    }

    static class Notice {
        int id;
        int store_id;
        int type;
        String title;
        String content;
        int days_ago;
        long createtime;
    }

    static class Ad {
        int id;
        String position;
        int store_id;
        int type;
        int app_jump;
        String img;
        String name;
        String url_jump;
    }

    static class Course extends Item {
        String course_name;
        String image;
    }

    static class Coach extends Item {
        String real_name;
        String avatar;
    }

    static class Site extends Item {
        int store_id;
        String site_name;
    }

    /** A weekly timetable entry: weekdays 1 (Monday) .. 7, absent = every day. */
    static class Slot {
        int store_id;
        int course_id;
        int coach_id;
        int site_id;
        List<Integer> weekdays;
        String start;
        String end;
        int limit_num;
    }

    static class CardType extends Item {
        String mbercard_name;
        int card_type; // 1 by days, 2 by times
        int valid_days;
        int valid_times;
        int give_num;
        String card_desc;
        String procedure_fee;
        String member_notice;
        List<Integer> support_store_ids;
    }

    static class Tier {
        int step_num;
        int score;
    }

    static class SignAward {
        int award_type; // 1 cash (yuan), 2 coins, 3 points
        int award_value;
    }

    static class Category {
        int id;
        String name;
    }

    static class Video extends Item {
        int category_id;
        String video_name;
        String video_url;
        String cover;
        String ad_title;
        String ad_desc;
        String duration;
        int award_type; // 1 cash (yuan), 2 coins
        double award_value;
    }

    static class SeedUser {
        int id;
        String phone;
        String nickname;
        String real_name;
        int sex;
        String birthday;
        String city;
        String avatar;
        int store_id;
        List<SeedCard> cards;
        List<SeedRecord> scores;
        List<SeedRecord> coins;
        List<SeedCheckin> checkins;
    }

    static class SeedCard {
        int type_id;
        int store_id;
        int days_ago;
    }

    static class SeedRecord {
        String remark;
        int value;
        int type;
        int days_ago;
    }

    static class SeedCheckin {
        int store_id;
        int days_ago;
        String at;
        int minutes;
    }

    static class SeedPost {
        int id;
        int user_id;
        int type;
        String title;
        String address;
        List<String> images;
        int is_recommend;
        int hours_ago;
        List<Integer> likes;
        List<Integer> collects;
        List<SeedComment> comments;
    }

    static class SeedComment {
        int user_id;
        String content;
        int hours_ago;
    }

    // ---- state ----

    static class User {
        int id;
        String phone;
        String nickname;
        String realName;
        String birthday;
        String city;
        String avatar;
        int sex;
        int storeId;
        int score;
        int coin;
        double cash;
        LocalDate stepDay;
        int steps;
        LocalDate exchangeDay;
        LocalDate signDay;
        int streak;
        LocalDate awardDay;
        LocalDate videoDay;
        int videoCount;
        /** The push registration id of the device the user's requests last came from. */
        String registration;
        final List<Card> cards = new ArrayList<>();
        final List<Record> scores = new ArrayList<>();
        final List<Record> coins = new ArrayList<>();
    }

    static class Card extends Item {
        CardType type;
        int storeId;
        LocalDate start;
        LocalDate end;
        String sn;
        long created;
    }

    /** A points or coin record. */
    static class Record {
        int id;
        String remark;
        int value;
        int type;
        long time;
    }

    static class Schedule {
        int id;
        Slot slot;
        LocalDate day;
        long start;
        long end;
    }

    static class Booking {
        int id;
        int userId;
        int scheduleId;
        long created;
        long signIn;
        long signOut;
    }

    static class Checkin {
        int id;
        int userId;
        int storeId;
        long in;
        long out;
    }

    static class Qr {
        String code;
        int userId;
        String type;
        int storeId;
        int bookingId;
    }

    private static class SentCode {
        String code;
        long expires;
    }

    final String base;
    final File uploadDir;
    Community community;
    final Seed seed;
    final ZoneId zone = ZoneId.systemDefault();
    /** What every time and day here is read from: real time unless Backend.setClock fixes it. */
    java.time.Clock clock = java.time.Clock.system(zone);
    final SecureRandom random = new SecureRandom();
    private int lastId = 1000;

    final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, SentCode> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<Integer, Schedule> schedules = new HashMap<>();
    private final Set<LocalDate> scheduledDays = new HashSet<>();
    final List<Booking> bookings = new ArrayList<>();
    final List<Checkin> checkins = new ArrayList<>();
    private final Map<String, Qr> qrCodes = new HashMap<>();
    /** Messages the push service has yet to deliver, by registration id. */
    private final Map<String, List<String>> pushes = new HashMap<>();

    Club(String base, File uploadDir) {
        this.base = base;
        this.uploadDir = uploadDir;
        InputStream in = Club.class.getResourceAsStream("/server/seed.json");
        if (in == null) {
            throw new IllegalStateException("/server/seed.json is not on the class path");
        }
        seed = Backend.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        long now = now();
        for (Notice n : seed.notices) {
            n.createtime = now - n.days_ago * 86400L;
        }
        Collections.sort(seed.step_tiers, new Comparator<Tier>() {
            @Override
            public int compare(Tier a, Tier b) {
                return a.step_num - b.step_num;
            }
        });
        for (SeedUser su : seed.users) {
            User u = new User();
            u.id = su.id;
            u.phone = su.phone;
            u.nickname = su.nickname;
            u.realName = su.real_name;
            u.sex = su.sex;
            u.birthday = su.birthday;
            u.city = su.city;
            u.avatar = su.avatar;
            u.storeId = su.store_id;
            users.put(u.id, u);
            for (SeedCard sc : list(su.cards)) {
                addCard(u, cardType(sc.type_id), sc.store_id, today().minusDays(sc.days_ago));
            }
            for (SeedRecord r : list(su.scores)) {
                addScore(u, r.remark, r.value, r.type).time = now - r.days_ago * 86400L;
            }
            for (SeedRecord r : list(su.coins)) {
                addCoin(u, r.remark, r.value).time = now - r.days_ago * 86400L;
            }
            for (SeedCheckin sc : list(su.checkins)) {
                Checkin c = new Checkin();
                c.id = nextId();
                c.userId = u.id;
                c.storeId = sc.store_id;
                c.in = ts(today().minusDays(sc.days_ago), LocalTime.parse(sc.at));
                c.out = c.in + sc.minutes * 60L;
                checkins.add(c);
            }
        }
    }

    void register(Backend b) {
        // accounts
        b.on("api/user/send_code", false, this::sendCode);
        b.on("api/user/login", false, this::login);
        b.on("api/user/info", true, q -> userInfo(q.user));
        b.on("api/user/my", true, q -> my(q.user));
        b.on("api/user/card_info", true, this::cardInfo);
        b.on("api/user/logout", true, q -> {
            tokens.remove(q.token);
            q.msg = "退出成功";
            return null;
        });
        b.on("api/user/userunset", true, this::unset);
        // stores and home
        b.on("fit/store/getstorelist", false, q -> stores(null));
        b.on("fit/store/getstorebyuser", true, q -> stores(q.user));
        b.on("fit/notice/getlist", false, this::notices);
        b.on("api/ad_position/ad_list", false, this::ads);
        // group courses
        b.on("fit/fit_group_course/get_list", false, this::courseList);
        b.on("fit/fit_group_course/get_course_list", false, this::courseKinds);
        b.on("fit/fit_group_course/add", true, this::book);
        b.on("fit/fit_group_course/cancel", true, this::cancel);
        b.on("fit/fit_group_course/user_order_list", true, this::myBookings);
        // gym gate
        b.on("fit/sign_in/signinfo", true, this::signInfo);
        b.on("fit/sign_in/getInto", true, this::issueCode);
        b.on("fit/checkin/getmycheckinlist", true, this::myCheckins);
        // the push service: a device fetches the messages queued for its registration id
        b.on("push/messages", false, q -> {
            List<String> l = pushes.remove(String.valueOf(q.s("registration")));
            return l == null ? new ArrayList<String>() : l;
        });
    }

    // ---- helpers ----

    static <T> List<T> list(List<T> l) {
        return l == null ? Collections.<T>emptyList() : l;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    int nextId() {
        return ++lastId;
    }

    long now() {
        return clock.millis() / 1000;
    }

    LocalDate today() {
        return LocalDate.now(clock.withZone(zone));
    }

    long ts(LocalDate day, LocalTime time) {
        return day.atTime(time).atZone(zone).toEpochSecond();
    }

    LocalDate dayOf(long seconds) {
        return java.time.Instant.ofEpochSecond(seconds).atZone(zone).toLocalDate();
    }

    String fmt(long seconds, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(java.util.TimeZone.getTimeZone(zone));
        return f.format(new Date(seconds * 1000));
    }

    /** An absolute address on this server for a seed image name or a stored path. */
    String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path == null ? "" : path;
        }
        return path.contains("/") ? base + path : base + "img/" + path;
    }

    /** The item with this id, or null. */
    static <T extends Item> T find(List<T> items, int id) {
        for (T t : items) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    Store store(int id) {
        return find(seed.stores, id);
    }

    /** The store a request names, else the user's store, else the first store. */
    Store storeOf(Backend.Req q) {
        Store s = store(q.i("store_id", 0));
        if (s == null && q.user != null) {
            s = store(q.user.storeId);
        }
        return s != null ? s : seed.stores.get(0);
    }

    CardType cardType(int id) {
        return find(seed.card_types, id);
    }

    Course course(int id) {
        return find(seed.courses, id);
    }

    Coach coach(int id) {
        return find(seed.coaches, id);
    }

    Site site(int id) {
        return find(seed.sites, id);
    }

    Record addScore(User u, String remark, int score, int type) {
        Record r = new Record();
        r.id = nextId();
        r.remark = remark;
        r.value = score;
        r.type = type;
        r.time = now();
        u.scores.add(0, r);
        u.score += score;
        return r;
    }

    Record addCoin(User u, String memo, int coin) {
        Record r = new Record();
        r.id = nextId();
        r.remark = memo;
        r.value = coin;
        r.time = now();
        u.coins.add(0, r);
        u.coin += coin;
        return r;
    }

    private void addCard(User u, CardType t, int storeId, LocalDate start) {
        Card c = new Card();
        c.id = nextId();
        c.type = t;
        c.storeId = storeId;
        c.start = start;
        c.end = start.plusDays(t.valid_days);
        c.sn = "KZ" + start.format(DateTimeFormatter.BASIC_ISO_DATE) + c.id;
        c.created = ts(start, LocalTime.of(10, 0));
        u.cards.add(c);
    }

    User userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    Map<String, Object> userinfo(User u) {
        return obj("nickname", u.nickname, "id", u.id, "avatar", url(u.avatar), "username", u.nickname);
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xff));
        }
        return s.toString();
    }

    /** The ad page a type-1 ad's url_jump opens (page/ID). */
    String adPage(String id) {
        for (Ad a : seed.ads) {
            if (("" + a.id).equals(id)) {
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + a.name + "</title></head>"
                        + "<body><h3>" + a.name + "</h3><img src=\"" + url(a.img) + "\" style=\"width:100%\"></body></html>";
            }
        }
        return null;
    }

    // ---- accounts ----

    private Object sendCode(Backend.Req q) {
        String phone = q.s("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw refuse("手机号格式不正确");
        }
        SentCode c = new SentCode();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.expires = now() + 600;
        codes.put(phone, c);
        lastCodes.put(phone, c.code);
        System.out.println("[kzjs-server] 验证码 " + phone + ": " + c.code);
        q.msg = "发送成功";
        return null;
    }

    String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    private Object login(Backend.Req q) {
        String phone = q.s("mobile");
        SentCode c = phone == null ? null : codes.get(phone);
        if (c == null || c.expires < now() || !c.code.equals(q.s("code"))) {
            throw refuse("验证码错误或已过期");
        }
        codes.remove(phone);
        User u = null;
        for (User x : users.values()) {
            if (x.phone.equals(phone)) {
                u = x;
            }
        }
        if (u == null) {
            u = new User();
            u.id = nextId();
            u.phone = phone;
            u.nickname = "用户" + phone.substring(7);
            u.realName = "";
            u.birthday = "";
            u.city = "";
            u.avatar = "avatar_default.png";
            u.storeId = seed.stores.get(0).id;
            users.put(u.id, u);
        }
        String token = hex(16);
        tokens.put(token, u.id);
        List<Object> stores = new ArrayList<>();
        for (Map<String, Object> s : storeInfos(u)) {
            stores.add(obj("id", s.get("id"), "name", s.get("name")));
        }
        q.msg = "登录成功";
        return obj("token", token, "mobile", u.phone, "nickname", u.nickname,
                "card_no", u.cards.isEmpty() ? "" : u.cards.get(0).sn, "uid", u.id, "username", u.phone,
                "store_infos", stores);
    }

    /** The stores the user holds cards at (with the first card's id), else the user's store. */
    private List<Map<String, Object>> storeInfos(User u) {
        List<Map<String, Object>> l = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        for (Card c : u.cards) {
            if (seen.add(c.storeId)) {
                l.add(obj("id", c.storeId, "name", store(c.storeId).store_name, "contract_id", c.id));
            }
        }
        if (l.isEmpty()) {
            l.add(obj("id", u.storeId, "name", store(u.storeId).store_name, "contract_id", 0));
        }
        return l;
    }

    private Object userInfo(User u) {
        return obj("real_name", u.realName, "sex", u.sex, "birthday", u.birthday, "city", u.city,
                "mobile", u.phone, "nickname", u.nickname, "avatar", url(u.avatar));
    }

    private Object my(User u) {
        List<Object> cards = new ArrayList<>();
        String memberCard = "";
        for (Card c : u.cards) {
            cards.add(obj("id", c.id, "mbercard_id", c.type.id, "mbercard_name", c.type.mbercard_name,
                    "card_type", c.type.card_type, "start_time", c.start.toString(), "end_time", c.end.toString(),
                    "valid_times", c.type.valid_times, "give_num", c.type.give_num, "valid_days", c.type.valid_days,
                    "membership_sn", c.sn));
            if (memberCard.isEmpty() && !today().isAfter(c.end)) {
                memberCard = c.type.mbercard_name;
            }
        }
        return obj("coin", "" + u.coin, "member_card", memberCard, "nickname", u.nickname,
                "checkin_days", checkinDays(u, null), "score", u.score, "birthday", u.birthday,
                "username", u.phone, "cards", cards, "store_infos", storeInfos(u));
    }

    private Object cardInfo(Backend.Req q) {
        Card card = find(q.user.cards, q.i("id", 0));
        if (card == null) {
            throw refuse("会员卡不存在");
        }
        CardType t = card.type;
        LocalDate today = today();
        int state = today.isAfter(card.end) ? 4 : today.isBefore(card.start) ? 0 : 1;
        int used = 0;
        for (Checkin c : checkins) {
            if (c.userId == q.user.id && covers(card, c)) {
                used++;
            }
        }
        int remaining = t.card_type == 2
                ? Math.max(0, t.valid_times + t.give_num - used)
                : (int) Math.max(0, card.end.toEpochDay() - Math.max(today.toEpochDay(), card.start.toEpochDay()));
        Store open = store(card.storeId);
        List<Object> support = new ArrayList<>();
        for (int id : list(t.support_store_ids)) {
            Store s = store(id);
            support.add(obj("id", s.id, "mer_id", s.mer_id, "store_name", s.store_name));
        }
        return obj("id", card.id, "mbercard_id", t.id, "mbercard_name", t.mbercard_name, "card_type", t.card_type,
                "membership_sn", card.sn, "contract_state", state, "mer_id", open.mer_id,
                "open_store_id", open.id, "open_store", obj("id", open.id, "mer_id", open.mer_id, "store_name", open.store_name),
                "start_time", card.start.toString(), "end_time", card.end.toString(),
                "valid_days", t.valid_days, "valid_times", t.valid_times, "give_num", t.give_num,
                "remaining_undrawn", remaining, "card_desc", t.card_desc, "procedure_fee", t.procedure_fee,
                "checkin_day", checkinDays(q.user, card), "support_store", support, "member_notice", t.member_notice,
                "create_time", fmt(card.created, "yyyy-MM-dd HH:mm:ss"));
    }

    private Object unset(Backend.Req q) {
        User u = q.user;
        users.remove(u.id);
        tokens.values().removeAll(Collections.singleton(u.id));
        bookings.removeIf(b -> b.userId == u.id);
        checkins.removeIf(c -> c.userId == u.id);
        qrCodes.values().removeIf(c -> c.userId == u.id);
        community.forget(u.id);
        q.msg = "注销成功";
        return null;
    }

    // ---- stores and home ----

    private Object stores(User u) {
        List<Object> l = new ArrayList<>();
        for (Store s : seed.stores) {
            Map<String, Object> m = obj("mer_id", s.mer_id, "id", s.id, "store_name", s.store_name);
            if (u != null) {
                m.put("checked", s.id == u.storeId ? 1 : 0);
            }
            l.add(m);
        }
        return l;
    }

    private Object notices(Backend.Req q) {
        int storeId = storeOf(q).id;
        List<Notice> l = new ArrayList<>();
        for (Notice n : seed.notices) {
            if (n.store_id == 0 || n.store_id == storeId) {
                l.add(n);
            }
        }
        Collections.sort(l, new Comparator<Notice>() {
            @Override
            public int compare(Notice a, Notice b) {
                return Long.compare(b.createtime, a.createtime);
            }
        });
        List<Object> out = new ArrayList<>();
        for (Notice n : l) {
            out.add(obj("content", n.content, "type", n.type, "title", n.title, "id", n.id,
                    "createtime", (int) n.createtime, "admin_id", 1, "status", 1));
        }
        return out;
    }

    private Object ads(Backend.Req q) {
        int storeId = storeOf(q).id;
        Map<String, Object> positions = new LinkedHashMap<>();
        for (String p : new String[]{"homepage_head", "homepage_window", "redpacket_bottom", "community_head"}) {
            List<Object> l = new ArrayList<>();
            for (Ad a : seed.ads) {
                if (a.position.equals(p) && (a.store_id == 0 || a.store_id == storeId)) {
                    l.add(obj("type", a.type, "app_jump", a.app_jump, "img", url(a.img), "name", a.name,
                            "url_jump", a.type == 1 ? url(a.url_jump) : "", "video", ""));
                }
            }
            positions.put(p, l);
        }
        return obj("list", positions);
    }

    // ---- group courses ----

    /** The schedules of a day, made from the weekly timetable the first time the day is asked. */
    private List<Schedule> schedulesOf(LocalDate day) {
        if (scheduledDays.add(day)) {
            for (int i = 0; i < seed.timetable.size(); i++) {
                Slot slot = seed.timetable.get(i);
                if (slot.weekdays == null || slot.weekdays.contains(day.getDayOfWeek().getValue())) {
                    Schedule s = new Schedule();
                    s.id = (int) (day.toEpochDay() * 100 + i + 1);
                    s.slot = slot;
                    s.day = day;
                    s.start = ts(day, LocalTime.parse(slot.start));
                    s.end = ts(day, LocalTime.parse(slot.end));
                    schedules.put(s.id, s);
                }
            }
        }
        List<Schedule> l = new ArrayList<>();
        for (Schedule s : schedules.values()) {
            if (s.day.equals(day)) {
                l.add(s);
            }
        }
        Collections.sort(l, new Comparator<Schedule>() {
            @Override
            public int compare(Schedule a, Schedule b) {
                return a.start != b.start ? Long.compare(a.start, b.start) : a.id - b.id;
            }
        });
        return l;
    }

    private Schedule schedule(int id) {
        if (id > 100) {
            schedulesOf(LocalDate.ofEpochDay(id / 100));
        }
        return schedules.get(id);
    }

    private boolean bookable(LocalDate day) {
        return !day.isBefore(today()) && !day.isAfter(today().plusDays(6));
    }

    private int bookedCount(int scheduleId) {
        int n = 0;
        for (Booking b : bookings) {
            if (b.scheduleId == scheduleId) {
                n++;
            }
        }
        return n;
    }

    private Booking booking(User u, int scheduleId) {
        for (Booking b : bookings) {
            if (u != null && b.userId == u.id && b.scheduleId == scheduleId) {
                return b;
            }
        }
        return null;
    }

    /** yyyy-MM-dd (also yyyy/MM/dd, yyyyMMdd, or Unix seconds/milliseconds); absent = today. */
    private LocalDate date(String v) {
        if (v == null) {
            return today();
        }
        try {
            if (v.matches("\\d{9,10}")) {
                return dayOf(Long.parseLong(v));
            }
            if (v.matches("\\d{12,13}")) {
                return dayOf(Long.parseLong(v) / 1000);
            }
            if (v.matches("\\d{8}")) {
                return LocalDate.parse(v, DateTimeFormatter.BASIC_ISO_DATE);
            }
            return LocalDate.parse(v.replace('/', '-'), DateTimeFormatter.ofPattern("yyyy-M-d"));
        } catch (RuntimeException e) {
            throw refuse("日期格式不正确");
        }
    }

    /** 1 bookable, 3 booked by this user (cancel), 0 full, 2 started or over. */
    private Object[] status(Schedule s, Booking b) {
        long now = now();
        if (now >= s.end) {
            return new Object[]{2, "已结束"};
        }
        if (now >= s.start) {
            return new Object[]{2, "已开始"};
        }
        if (b != null) {
            return new Object[]{3, "取消预约"};
        }
        if (bookedCount(s.id) >= s.slot.limit_num) {
            return new Object[]{0, "已约满"};
        }
        return new Object[]{1, "预约"};
    }

    private Object courseList(Backend.Req q) {
        int storeId = storeOf(q).id;
        LocalDate day = date(q.s("date"));
        int courseId = q.i("course_id", 0);
        List<Object> rows = new ArrayList<>();
        List<Object> today = new ArrayList<>();
        if (bookable(day)) {
            for (Schedule s : schedulesOf(day)) {
                if (s.slot.store_id != storeId || (courseId != 0 && s.slot.course_id != courseId)) {
                    continue;
                }
                Booking b = booking(q.user, s.id);
                Object[] st = status(s, b);
                Course c = course(s.slot.course_id);
                Coach coach = coach(s.slot.coach_id);
                Site site = site(s.slot.site_id);
                rows.add(obj("id", s.id, "limit_num", s.slot.limit_num, "yuyue_num", bookedCount(s.id),
                        "course_order_id", b == null ? 0 : b.id,
                        "fit_group_course", obj("id", c.id, "image", url(c.image), "course_name", c.course_name),
                        "fit_staff", obj("id", coach.id, "real_name", coach.real_name, "avatar", url(coach.avatar)),
                        "fit_course_site", obj("id", site.id, "site_name", site.site_name),
                        "course_status", st[0], "course_status_text", st[1],
                        "start_time", s.slot.start, "end_time", s.slot.end,
                        "yuyue_time", b == null ? "" : fmt(b.created, "yyyy-MM-dd HH:mm"),
                        "start_day", s.day.toString()));
            }
            if (q.user != null) {
                for (Schedule s : schedulesOf(day)) {
                    Booking b = booking(q.user, s.id);
                    if (b != null) {
                        Object[] st = status(s, b);
                        Course c = course(s.slot.course_id);
                        Site site = site(s.slot.site_id);
                        today.add(obj("id", b.id, "group_course", obj("id", c.id, "course_name", c.course_name),
                                "schedule", obj("id", s.id, "start_time", s.slot.start, "end_time", s.slot.end,
                                        "start_day", s.day.toString(), "course_status_text", st[1], "course_status", st[0]),
                                "site", obj("id", site.id, "site_name", site.site_name)));
                    }
                }
            }
        }
        return obj("total", rows.size(), "rows", rows, "today", today);
    }

    private Object courseKinds(Backend.Req q) {
        int storeId = storeOf(q).id;
        List<Object> l = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        for (Slot s : seed.timetable) {
            if (s.store_id == storeId && seen.add(s.course_id)) {
                l.add(obj("id", s.course_id, "course_name", course(s.course_id).course_name));
            }
        }
        return l;
    }

    private Object book(Backend.Req q) {
        Schedule s = schedule(q.i("group_course_id", 0));
        if (s == null || !bookable(s.day)) {
            throw refuse("课程不存在或未开放预约");
        }
        if (booking(q.user, s.id) != null) {
            throw refuse("您已预约该课程");
        }
        if (now() >= s.start) {
            throw refuse("课程已开始,无法预约");
        }
        if (bookedCount(s.id) >= s.slot.limit_num) {
            throw refuse("该课程已约满");
        }
        Booking b = new Booking();
        b.id = nextId();
        b.userId = q.user.id;
        b.scheduleId = s.id;
        b.created = now();
        bookings.add(b);
        q.msg = "预约成功";
        return obj("id", b.id);
    }

    private Object cancel(Backend.Req q) {
        String ids = q.s("ids");
        int done = 0;
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            for (Iterator<Booking> it = bookings.iterator(); it.hasNext(); ) {
                Booking b = it.next();
                if (b.userId == q.user.id && id.trim().equals("" + b.id)) {
                    if (now() >= schedules.get(b.scheduleId).start) {
                        throw refuse("课程已开始,无法取消");
                    }
                    it.remove();
                    done++;
                }
            }
        }
        if (done == 0) {
            throw refuse("预约不存在");
        }
        q.msg = "取消成功";
        return done;
    }

    private Object myBookings(Backend.Req q) {
        String over = q.s("is_over");
        final long now = now();
        List<Booking> l = new ArrayList<>();
        for (Booking b : bookings) {
            boolean isOver = now >= schedules.get(b.scheduleId).end;
            if (b.userId == q.user.id && (over == null || over.equals(isOver ? "1" : "0"))) {
                l.add(b);
            }
        }
        // coming ones soonest first, past ones latest first
        Collections.sort(l, new Comparator<Booking>() {
            @Override
            public int compare(Booking a, Booking b) {
                long sa = schedules.get(a.scheduleId).start;
                long sb = schedules.get(b.scheduleId).start;
                if ((sa < now) != (sb < now)) {
                    return sa < now ? 1 : -1;
                }
                return sa < now ? Long.compare(sb, sa) : Long.compare(sa, sb);
            }
        });
        List<Object> rows = new ArrayList<>();
        for (Booking b : l) {
            Schedule s = schedules.get(b.scheduleId);
            Course c = course(s.slot.course_id);
            Coach coach = coach(s.slot.coach_id);
            Site site = site(s.slot.site_id);
            Store store = store(s.slot.store_id);
            rows.add(obj("id", b.id, "group_course", obj("id", c.id, "course_name", c.course_name, "image", url(c.image)),
                    "store", obj("id", store.id, "store_name", store.store_name),
                    "schedule", obj("id", s.id, "start_time", s.slot.start, "end_time", s.slot.end, "start_day", s.day.toString()),
                    "coach", obj("id", coach.id, "real_name", coach.real_name, "avatar", url(coach.avatar)),
                    "site", obj("id", site.id, "site_name", site.site_name)));
        }
        return obj("total", rows.size(), "rows", rows);
    }

    // ---- gym gate ----

    private Checkin openCheckin(User u) {
        for (Checkin c : checkins) {
            if (c.userId == u.id && c.out == 0) {
                return c;
            }
        }
        return null;
    }

    /** Today's booking of the user that is signed in and not yet out, or (signedIn false) next to sign in. */
    private Booking classToSign(User u, boolean signedIn) {
        Booking best = null;
        long now = now();
        for (Booking b : bookings) {
            Schedule s = schedules.get(b.scheduleId);
            if (b.userId != u.id || !s.day.equals(today())) {
                continue;
            }
            boolean ok = signedIn ? b.signIn > 0 && b.signOut == 0 : b.signIn == 0 && now < s.end;
            if (ok && (best == null || s.start < schedules.get(best.scheduleId).start)) {
                best = b;
            }
        }
        return best;
    }

    private Object signInfo(Backend.Req q) {
        String type = q.s("type");
        if ("sign".equals(type)) {
            return obj("type", openCheckin(q.user) != null ? "checkout" : "checkin");
        }
        if ("class".equals(type)) {
            return obj("type", classToSign(q.user, true) != null ? "course_signout" : "course_sign");
        }
        throw refuse("参数错误");
    }

    private Object issueCode(Backend.Req q) {
        String type = q.s("type");
        Qr qr = new Qr();
        qr.userId = q.user.id;
        qr.type = type;
        qr.storeId = storeOf(q).id;
        if ("checkin".equals(type)) {
            if (openCheckin(q.user) != null) {
                throw refuse("您已入场,请先出场签到");
            }
        } else if ("checkout".equals(type)) {
            Checkin c = openCheckin(q.user);
            if (c == null) {
                throw refuse("您还未入场");
            }
            qr.storeId = c.storeId;
        } else if ("course_sign".equals(type) || "course_signout".equals(type)) {
            Booking b = classToSign(q.user, type.equals("course_signout"));
            if (b == null) {
                throw refuse(type.equals("course_sign") ? "今日暂无可签到的课程" : "您还没有上课签到");
            }
            qr.bookingId = b.id;
            qr.storeId = schedules.get(b.scheduleId).slot.store_id;
        } else {
            throw refuse("参数错误");
        }
        // one live code per user and kind: a new one replaces the old
        qrCodes.values().removeIf(c -> c.userId == qr.userId && c.type.equals(qr.type));
        qr.code = "KZJS-" + hex(12);
        qrCodes.put(qr.code, qr);
        q.msg = "获取成功";
        return obj("QRcode", qr.code);
    }

    boolean scan(String code) {
        Qr qr = code == null ? null : qrCodes.remove(code.trim());
        User u = qr == null ? null : users.get(qr.userId);
        if (u == null) {
            return false;
        }
        long now = now();
        if (qr.type.equals("checkin")) {
            if (openCheckin(u) != null) {
                return false;
            }
            Checkin c = new Checkin();
            c.id = nextId();
            c.userId = u.id;
            c.storeId = qr.storeId;
            c.in = now;
            checkins.add(c);
            pushSign(u, 1, "入场签到", "入场成功", "门店：" + store(c.storeId).store_name, "时间：" + fmt(c.in, "yyyy-MM-dd HH:mm"));
            return true;
        }
        if (qr.type.equals("checkout")) {
            Checkin c = openCheckin(u);
            if (c == null) {
                return false;
            }
            c.out = Math.max(now, c.in);
            pushSign(u, 2, "出场签到", "出场成功", "门店：" + store(c.storeId).store_name, "时间：" + fmt(c.out, "yyyy-MM-dd HH:mm"));
            return true;
        }
        for (Booking b : bookings) {
            if (b.id == qr.bookingId) {
                Schedule s = schedules.get(b.scheduleId);
                String course = "课程：" + course(s.slot.course_id).course_name;
                String store = "门店：" + store(s.slot.store_id).store_name;
                String time = "时间：" + fmt(s.start, "yyyy-MM-dd HH:mm") + "-" + fmt(s.end, "HH:mm");
                if (qr.type.equals("course_sign") && b.signIn == 0 && now < s.end) {
                    b.signIn = now;
                    pushSign(u, 3, "上课签到", "签到成功", course, store, time);
                    return true;
                }
                if (qr.type.equals("course_signout") && b.signIn > 0 && b.signOut == 0) {
                    b.signOut = Math.max(now, b.signIn);
                    pushSign(u, 4, "下课签到", "签退成功", course, store, time);
                    return true;
                }
            }
        }
        return false;
    }

    /** Queues a sign result for the user's device: the message the push service hands to the app. */
    private void pushSign(User u, int sendType, String typeName, String msg, String... lines) {
        if (u.registration != null) {
            Map<String, Object> data = obj("code", 1, "msg", msg, "send_type", sendType, "send_type_name", typeName,
                    "data", java.util.Arrays.asList(lines));
            pushes.computeIfAbsent(u.registration, k -> new ArrayList<>()).add(Backend.GSON.toJson(obj("type", "sign", "data", data)));
        }
    }

    /** A check-in made with the card: in its days, at a store it is good for. */
    private boolean covers(Card card, Checkin c) {
        LocalDate d = dayOf(c.in);
        return !d.isBefore(card.start) && !d.isAfter(card.end) && list(card.type.support_store_ids).contains(c.storeId);
    }

    private int checkinDays(User u, Card within) {
        Set<LocalDate> days = new HashSet<>();
        for (Checkin c : checkins) {
            if (c.userId == u.id && (within == null || covers(within, c))) {
                days.add(dayOf(c.in));
            }
        }
        return days.size();
    }

    private static String duration(long seconds) {
        long minutes = seconds / 60;
        return minutes >= 60 ? minutes / 60 + "小时" + minutes % 60 + "分钟" : minutes + "分钟";
    }

    /**
     * Filters: store_id (0 = all), start_time / end_time (Unix seconds of a day; the end day is
     * included). Paging: offset is the page index (0, 1, ...) of pages of limit rows; no limit = all.
     */
    private Object myCheckins(Backend.Req q) {
        int storeId = q.i("store_id", 0);
        long from = q.i("start_time", 0);
        long to = q.i("end_time", 0);
        List<Checkin> all = new ArrayList<>();
        long total = 0;
        for (Checkin c : checkins) {
            if (c.userId == q.user.id) {
                total += c.out > 0 ? c.out - c.in : 0;
                if ((storeId == 0 || c.storeId == storeId) && (from == 0 || c.in >= from)
                        && (to == 0 || c.in < ts(dayOf(to).plusDays(1), LocalTime.MIDNIGHT))) {
                    all.add(c);
                }
            }
        }
        Collections.sort(all, new Comparator<Checkin>() {
            @Override
            public int compare(Checkin a, Checkin b) {
                return Long.compare(b.in, a.in);
            }
        });
        int limit = q.i("limit", 0);
        int first = limit > 0 ? Math.max(0, q.i("offset", 0)) * limit : 0;
        List<Object> rows = new ArrayList<>();
        for (int i = first; i < all.size() && (limit <= 0 || i < first + limit); i++) {
            Checkin c = all.get(i);
            rows.add(obj("createtime", (int) c.in, "checkin_time", (int) c.in, "checkout_time", (int) c.out,
                    "online_time", c.out > 0 ? duration(c.out - c.in) : "未离场",
                    "store_id", c.storeId, "store_name", store(c.storeId).store_name));
        }
        return obj("days", checkinDays(q.user, null), "all_times", duration(total), "check_in_list", rows);
    }
}
