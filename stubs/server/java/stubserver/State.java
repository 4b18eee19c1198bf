// Stand-in for the app's server-side data: what the stub server keeps in memory, seeded from stubs/server/data.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;

public class State {
    public static class User {
        public int sn, old, point;
        public String nickName, profile, sex, image, id, password, sbToken, deviceKey, pushToken, attendanceDay, blockReason;
        public boolean master;
        public double[] loc;
        public long lastLogin, blockEnd;
    }

    public static class Feed {
        public int talkSn, writer;
        public String content;
        public Set<Integer> category;
        public double[] loc;
        public long created;
    }

    public static class Msg {
        public long messageId, timestamp;
        public String channelUrl, senderId, senderName, message;
    }

    public static class Channel {
        public String url;
        public int[] members;
        public final List<Msg> msgs = new ArrayList<>();
        public final Map<Integer, Long> read = new HashMap<>();
    }

    public static class Notice {
        public int noticeSn;
        public String title, content;
        public long created;
    }

    /** One row each of users/reportUser (reporter, target), admin/blockUser (master, target) and purchase/androidV2 (buyer, points). */
    public static class Event {
        public int by, target, point;
        public String key, text;
        public long time;
    }

    public final Properties conf = new Properties();
    public volatile String listedVersion;
    public final List<String> forbidden, feelings, masters, images;
    public final List<Notice> notices = new ArrayList<>();
    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Integer> tokens = new HashMap<>();
    public final List<Feed> feeds = new ArrayList<>();
    public final Map<String, Channel> channels = new LinkedHashMap<>();
    public final Map<String, String> pictures = new HashMap<>();
    public final List<Event> reports = new ArrayList<>(), blocks = new ArrayList<>(), purchases = new ArrayList<>();
    public final Map<String, byte[]> s3 = new HashMap<>();
    public final Map<String, String> s3Types = new HashMap<>();
    public final Set<String> identities = new HashSet<>();
    public final File dir;
    int nextUser = 1, nextFeed = 1;
    long nextMsg = 1, clock;

    State(File dir) throws IOException {
        this.dir = dir;
        conf.load(Files.newBufferedReader(new File(dir, "stub.properties").toPath(), StandardCharsets.UTF_8));
        listedVersion = conf.getProperty("listedVersion");
        forbidden = lines("forbidden_words.txt");
        feelings = lines("feelings.txt");
        masters = lines("masters.txt");
        images = Arrays.asList(conf.getProperty("profileImages").split(","));
        for (String line : lines("notices.txt")) {
            String[] f = line.split("\t");
            Notice n = new Notice();
            n.noticeSn = notices.size() + 1;
            n.title = f[1];
            n.content = f[2];
            try {
                n.created = new SimpleDateFormat("yyyy-MM-dd").parse(f[0]).getTime();
            } catch (java.text.ParseException e) {
                throw new IOException(e);
            }
            notices.add(n);
        }
    }

    private List<String> lines(String name) throws IOException {
        return Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8).stream()
                .map(String::trim).filter(l -> !l.isEmpty() && !l.startsWith("#")).collect(Collectors.toList());
    }

    public int num(String key) {
        return Integer.parseInt(conf.getProperty(key).trim());
    }

    /** Strictly increasing milliseconds, so login times and message times never tie. */
    public synchronized long now() {
        return clock = Math.max(System.currentTimeMillis(), clock + 1);
    }

    public String imageUrl(String name) {
        return "https://api.example/images/default/" + name;
    }

    public String newToken(User u) {
        String t = UUID.randomUUID().toString();
        tokens.put(t, u.sn);
        return t;
    }

    public User user(String id) {
        return users.values().stream().filter(u -> id != null && id.equals(u.id)).findFirst().orElse(null);
    }

    public Channel channel(int a, int b) {
        String url = "channel_" + Math.min(a, b) + "_" + Math.max(a, b);
        return channels.computeIfAbsent(url, k -> {
            Channel c = new Channel();
            c.url = k;
            c.members = new int[]{a, b};
            return c;
        });
    }

    public Msg send(Channel c, User from, String text) {
        Msg m = new Msg();
        m.messageId = nextMsg++;
        m.channelUrl = c.url;
        m.senderId = String.valueOf(from.sn);
        m.senderName = from.nickName;
        m.message = text;
        m.timestamp = now();
        c.msgs.add(m);
        c.read.put(from.sn, m.messageId);
        return m;
    }

    public int unread(Channel c, int sn) {
        long seen = c.read.getOrDefault(sn, 0L);
        return (int) c.msgs.stream().filter(m -> m.messageId > seen && !m.senderId.equals(String.valueOf(sn))).count();
    }

    public boolean member(Channel c, int sn) {
        return c != null && (c.members[0] == sn || c.members[1] == sn);
    }
}
