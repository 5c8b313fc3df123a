/*
 * Part of the stand-in shop server (see ShopServer): product questions and answers, and support
 * tickets.
 * Q&A is shared by all users: the catalogue's "questions" (each with its "answers") plus what users
 * add; an answer keeps its comments (each with its replies) and the accounts that marked it useful.
 * What a user writes carries the writer's account ("owner"); the shop's own answers have none and
 * show as the shop's (isAdmin). The question types come from stubs/data/questionTypes.json.
 * Tickets are the account's list "tickets"; topics come from stubs/data/ticketTopics.json; the
 * orders offered for a ticket are the account's "orders" (kept by the orders area), read only.
 * The captcha is a 4-digit code per session (the image's sessionid, the requests' SessionId header),
 * kept on the session's guest account ("captcha"), good for one try.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import javax.imageio.ImageIO;

public class QaHandler {

    static final int QUESTION_MAX = 200;
    static final int ANSWER_MAX = 300;
    static final int TICKET_MESSAGE_MIN = 5;
    static final int TICKET_MESSAGE_MAX = 1000;

    private final Map<Integer, byte[]> files = new HashMap<>();
    private final Random random = new Random();

    void register(Router router) {
        router.get("/api/qa/types", call -> Call.success(call.store().table("questionTypes")));
        router.get("/api/qa/questions", this::questions);
        router.post("/api/qa/ask", this::ask);
        router.get("/api/qa/answers", this::answers);
        router.post("/api/qa/answer", this::answer);
        router.post("/api/qa/answer/like", this::like);
        router.get("/api/qa/comments", this::comments);
        router.post("/api/qa/comment", this::comment);
        router.post("/api/qa/reply", this::reply);
        router.get("/api/qa/my/questions", this::myQuestions);
        router.get("/api/qa/my/answers", this::myAnswers);
        router.get("/api/captcha", this::captcha);
        router.get("/api/ticket/topics", call -> Call.success(call.store().table("ticketTopics")));
        router.get("/api/ticket/orders", this::orders);
        router.post("/api/ticket/upload", this::upload);
        router.get("/api/ticket/file/{id}", this::file);
        router.post("/api/ticket/create", this::createTicket);
        router.get("/api/ticket/detail", this::ticket);
        router.post("/api/ticket/reply", this::replyTicket);
        router.get("/api/ticket/list", this::tickets);
        router.get("/ticket", this::ticketPage);
    }

    // ---- paging and common parts

    /**
     * A page by id cursor: Order 1 takes ids above LastVal in ascending order, any other Order ids
     * below LastVal (0: from the newest) in descending order; Size of them. Puts hasMore and
     * totalItems in the answer and returns the page's entries.
     */
    private static List<JsonObject> page(Call call, List<JsonObject> all, Map<String, Object> answer) {
        boolean ascending = call.intParam("Order", 0) == 1;
        int last = call.intParam("LastVal", 0);
        int size = Math.max(1, call.intParam("Size", 12));
        List<JsonObject> rest = new ArrayList<>();
        for (JsonObject o : all) {
            int id = o.get("id").getAsInt();
            if (ascending ? id > last : last <= 0 || id < last) {
                rest.add(o);
            }
        }
        Comparator<JsonObject> byId = Comparator.comparingInt(o -> o.get("id").getAsInt());
        rest.sort(ascending ? byId : byId.reversed());
        answer.put("hasMore", rest.size() > size);
        answer.put("totalItems", all.size());
        return rest.subList(0, Math.min(size, rest.size()));
    }

    private static boolean signedIn(Store.Account account) {
        return account.email != null;
    }

    /** Now, as the catalogue writes times (UTC). */
    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** A catalogue time as the app reads times: yyyy-MM-dd'T'HH:mm:ss'Z'. */
    private static String appTime(JsonObject o) {
        return o.get("createTime").getAsString().replace(' ', 'T') + "Z";
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(key)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject question(Call call, int id) {
        for (JsonElement q : call.store().table("questions")) {
            if (q.getAsJsonObject().get("id").getAsInt() == id) {
                return q.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject answerById(Call call, int id) {
        for (JsonElement q : call.store().table("questions")) {
            for (JsonObject a : list(q.getAsJsonObject(), "answers")) {
                if (a.get("id").getAsInt() == id) {
                    return a;
                }
            }
        }
        return null;
    }

    private static JsonObject commentById(Call call, int id) {
        for (JsonElement q : call.store().table("questions")) {
            for (JsonObject a : list(q.getAsJsonObject(), "answers")) {
                for (JsonObject c : list(a, "comments")) {
                    if (c.get("id").getAsInt() == id) {
                        return c;
                    }
                }
            }
        }
        return null;
    }

    /** A new entry written by the request's user: id, owner, time and the given text. */
    private static JsonObject written(Call call, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("id", call.store().nextId());
        o.addProperty("owner", call.account().key);
        o.addProperty("createTime", now());
        o.addProperty("content", content);
        return o;
    }

    /** Why the text can't be posted (empty or longer than max), or null. */
    private static String badText(String content, int max) {
        if (content.trim().isEmpty()) {
            return "Please enter some text";
        }
        return content.length() > max ? "The text is longer than " + max + " characters" : null;
    }

    // ---- questions

    private Object questions(Call call) {
        int productId = call.intParam("ProductionId", 0);
        if (Goods.find(call.store(), productId) == null) {
            return Call.failure("No such product");
        }
        int type = call.intParam("QuestionTypeId", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : call.store().table("questions")) {
            JsonObject q = e.getAsJsonObject();
            if (q.get("productId").getAsInt() == productId && (type == 0 || q.get("questionTypeId").getAsInt() == type)) {
                found.add(q);
            }
        }
        Map<String, Object> page = new LinkedHashMap<>();
        JsonArray items = new JsonArray();
        for (JsonObject q : page(call, found, page)) {
            JsonObject item = new JsonObject();
            item.addProperty("questionId", q.get("id").getAsInt());
            item.addProperty("content", text(q, "content"));
            item.addProperty("questionTypeId", q.get("questionTypeId").getAsInt());
            item.addProperty("questionerId", q.has("questionerId") ? q.get("questionerId").getAsInt() : 0);
            item.addProperty("questionerName", text(q, "questionerName"));
            item.addProperty("questionerAvatar", text(q, "questionerAvatar"));
            JsonArray answers = new JsonArray();
            for (JsonObject a : list(q, "answers")) {
                JsonObject simple = new JsonObject();
                simple.addProperty("content", text(a, "content"));
                answers.add(simple);
            }
            item.addProperty("answerCount", answers.size());
            item.add("answers", answers);
            items.add(item);
        }
        page.put("items", items);
        return Call.success(page);
    }

    private Object ask(Call call) {
        if (!signedIn(call.account())) {
            return Call.failure("Please sign in first");
        }
        int productId = call.intParam("ProductionId", 0);
        if (Goods.find(call.store(), productId) == null) {
            return Call.failure("No such product");
        }
        int type = call.intParam("QuestionTypeId", 0);
        boolean known = false;
        for (JsonElement t : call.store().table("questionTypes")) {
            known |= t.getAsJsonObject().get("id").getAsInt() == type;
        }
        if (!known) {
            return Call.failure("Please choose the question type");
        }
        String content = call.param("Content", "");
        String bad = badText(content, QUESTION_MAX);
        if (bad != null) {
            return Call.failure(bad);
        }
        JsonObject q = written(call, content);
        q.addProperty("productId", productId);
        q.addProperty("questionTypeId", type);
        q.addProperty("questionerId", call.intParam("QuestionerId", 0));
        q.addProperty("questionerName", call.param("QuestionerName", call.account().email));
        q.addProperty("questionerAvatar", call.param("QuestionerAvatar", ""));
        q.add("answers", new JsonArray());
        call.store().table("questions").add(q);
        return Call.success(null);
    }

    // ---- answers

    private Object answers(Call call) {
        JsonObject q = question(call, call.intParam("QuestionId", 0));
        if (q == null) {
            return Call.failure("No such question");
        }
        List<JsonObject> all = list(q, "answers");
        Map<String, Object> page = new LinkedHashMap<>();
        JsonArray items = new JsonArray();
        String me = call.account().key;
        for (JsonObject a : page(call, all, page)) {
            JsonObject item = new JsonObject();
            item.addProperty("type", 3);
            item.addProperty("id", a.get("id").getAsInt());
            item.addProperty("content", text(a, "content"));
            item.addProperty("answererId", a.has("answererId") ? a.get("answererId").getAsInt() : 0);
            item.addProperty("answererName", text(a, "answererName"));
            item.addProperty("answererAvatar", text(a, "answererAvatar"));
            item.addProperty("createTime", appTime(a));
            item.addProperty("usefulCount", usefulCount(a));
            item.addProperty("isLike", likedBy(a).contains(me));
            item.addProperty("isAdmin", !a.has("owner"));
            int replies = 0;
            List<JsonObject> comments = list(a, "comments");
            for (JsonObject c : comments) {
                replies += list(c, "replies").size();
            }
            item.addProperty("commentReplyCount", comments.size() + replies);
            items.add(item);
        }
        page.put("items", items);
        return Call.success(page);
    }

    private static List<String> likedBy(JsonObject answer) {
        List<String> keys = new ArrayList<>();
        if (answer.has("likedBy")) {
            for (JsonElement e : answer.getAsJsonArray("likedBy")) {
                keys.add(e.getAsString());
            }
        }
        return keys;
    }

    private static int usefulCount(JsonObject answer) {
        return (answer.has("likeCount") ? answer.get("likeCount").getAsInt() : 0) + likedBy(answer).size();
    }

    private Object answer(Call call) {
        if (!signedIn(call.account())) {
            return Call.failure("Please sign in first");
        }
        JsonObject q = question(call, call.intParam("QuestionId", 0));
        if (q == null) {
            return Call.failure("No such question");
        }
        String content = call.param("Content", "");
        String bad = badText(content, ANSWER_MAX);
        if (bad != null) {
            return Call.failure(bad);
        }
        JsonObject a = written(call, content);
        a.addProperty("answererId", call.intParam("AnswererId", 0));
        a.addProperty("answererName", call.param("AnswererName", call.account().email));
        a.addProperty("answererAvatar", call.param("AnswererAvatar", ""));
        a.addProperty("likeCount", 0);
        list(q, "answers");
        q.getAsJsonArray("answers").add(a);
        return Call.success(null);
    }

    /** Marks the answer useful for the account, or takes the mark back; data: marked now. */
    private Object like(Call call) {
        if (!signedIn(call.account())) {
            return Call.failure("Please sign in first");
        }
        JsonObject a = answerById(call, call.intParam("AnswerId", 0));
        if (a == null) {
            return Call.failure("No such answer");
        }
        List<String> keys = likedBy(a);
        boolean liked = !keys.remove(call.account().key);
        if (liked) {
            keys.add(call.account().key);
        }
        JsonArray array = new JsonArray();
        keys.forEach(array::add);
        a.add("likedBy", array);
        return Call.success(liked);
    }

    // ---- comments and replies

    private Object comments(Call call) {
        JsonObject a = answerById(call, call.intParam("AnswerId", 0));
        if (a == null) {
            return Call.failure("No such answer");
        }
        List<JsonObject> all = list(a, "comments");
        Map<String, Object> page = new LinkedHashMap<>();
        JsonArray items = new JsonArray();
        for (JsonObject c : page(call, all, page)) {
            JsonObject item = new JsonObject();
            item.addProperty("type", 3);
            item.addProperty("id", c.get("id").getAsInt());
            item.addProperty("commenterId", c.get("commenterId").getAsInt());
            item.addProperty("commenterName", text(c, "commenterName"));
            item.addProperty("commenterAvatar", text(c, "commenterAvatar"));
            item.addProperty("content", text(c, "content"));
            item.addProperty("createTime", appTime(c));
            JsonArray replies = new JsonArray();
            for (JsonObject r : list(c, "replies")) {
                JsonObject reply = r.deepCopy();
                reply.remove("owner");
                reply.addProperty("createTime", appTime(r));
                replies.add(reply);
            }
            item.add("replies", replies);
            items.add(item);
        }
        page.put("items", items);
        return Call.success(page);
    }

    private Object comment(Call call) {
        if (!signedIn(call.account())) {
            return Call.failure("Please sign in first");
        }
        JsonObject a = answerById(call, call.intParam("AnswerId", 0));
        if (a == null) {
            return Call.failure("No such answer");
        }
        String content = call.param("Content", "");
        String bad = badText(content, ANSWER_MAX);
        if (bad != null) {
            return Call.failure(bad);
        }
        JsonObject c = written(call, content);
        c.addProperty("commenterId", call.intParam("CommenterId", 0));
        c.addProperty("commenterName", call.param("CommenterName", call.account().email));
        c.addProperty("commenterAvatar", call.param("CommenterAvatar", ""));
        list(a, "comments");
        a.getAsJsonArray("comments").add(c);
        return Call.success(null);
    }

    /**
     * A reply under a comment (AncestorId): to the comment itself (ReplyTargetType 1, target the
     * comment) or to one of its replies (type 2, target that reply).
     */
    private Object reply(Call call) {
        if (!signedIn(call.account())) {
            return Call.failure("Please sign in first");
        }
        JsonObject c = commentById(call, call.intParam("AncestorId", 0));
        if (c == null) {
            return Call.failure("No such comment");
        }
        int targetType = call.intParam("ReplyTargetType", 1);
        int target = call.intParam("ReplyTargetId", 0);
        boolean found = targetType == 1 && target == c.get("id").getAsInt();
        for (JsonObject r : list(c, "replies")) {
            found |= targetType == 2 && r.get("id").getAsInt() == target;
        }
        if (!found) {
            return Call.failure("No such comment");
        }
        String content = call.param("Content", "");
        String bad = badText(content, ANSWER_MAX);
        if (bad != null) {
            return Call.failure(bad);
        }
        JsonObject r = written(call, content);
        r.addProperty("replierId", call.intParam("ReplierId", 0));
        r.addProperty("replierName", call.param("ReplierName", call.account().email));
        r.addProperty("replierAvatar", call.param("ReplierAvatar", ""));
        r.addProperty("IsAdmin", false);
        r.addProperty("replyTargetId", target);
        r.addProperty("replyTargetType", targetType);
        c.getAsJsonArray("replies").add(r);
        return Call.success(null);
    }

    // ---- my Q&A

    /** The questions the account asked. */
    private Object myQuestions(Call call) {
        String me = call.account().key;
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : call.store().table("questions")) {
            if (me.equals(text(e.getAsJsonObject(), "owner"))) {
                mine.add(e.getAsJsonObject());
            }
        }
        return myPage(call, mine);
    }

    /**
     * IsAnswered true: the questions the account answered; false: the others' questions that it
     * has not answered yet.
     */
    private Object myAnswers(Call call) {
        String me = call.account().key;
        boolean answered = Boolean.parseBoolean(call.param("IsAnswered", "true"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : call.store().table("questions")) {
            JsonObject q = e.getAsJsonObject();
            boolean mine = false;
            for (JsonObject a : list(q, "answers")) {
                mine |= me.equals(text(a, "owner"));
            }
            if (answered ? mine : !mine && !me.equals(text(q, "owner"))) {
                found.add(q);
            }
        }
        return myPage(call, found);
    }

    private Object myPage(Call call, List<JsonObject> questions) {
        Map<String, Object> page = new LinkedHashMap<>();
        JsonArray items = new JsonArray();
        for (JsonObject q : page(call, questions, page)) {
            JsonObject goods = Goods.find(call.store(), q.get("productId").getAsLong());
            JsonObject item = new JsonObject();
            item.addProperty("questionId", q.get("id").getAsInt());
            item.addProperty("content", text(q, "content"));
            item.addProperty("createTime", appTime(q));
            item.addProperty("productionId", q.get("productId").getAsInt());
            item.addProperty("productionName", goods == null ? "" : text(goods, "name"));
            item.addProperty("productionThumbnail", goods == null ? "" : text(goods, "imgUrl"));
            int count = list(q, "answers").size();
            item.addProperty("answerCount", count);
            item.addProperty("isAnswered", count > 0);
            items.add(item);
        }
        page.put("items", items);
        return Call.success(page);
    }

    // ---- captcha

    /** The session's captcha code ({code}; none before an image was asked for), on its guest account. */
    private static List<JsonObject> captchaOf(Call call, String session) {
        return call.store().account(null, session).list("captcha");
    }

    /** A new code for the session, drawn as digits (a 3x5 dot font). */
    private Object captcha(Call call) throws IOException {
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        List<JsonObject> kept = captchaOf(call, call.param("sessionid", ""));
        kept.clear();
        JsonObject entry = new JsonObject();
        entry.addProperty("code", code);
        kept.add(entry);
        return digits(code);
    }

    private static final String[] FONT = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    static byte[] digits(String code) throws IOException {
        int scale = 4;
        BufferedImage image = new BufferedImage((code.length() * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, 0xffffff);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            String glyph = FONT[code.charAt(i) - '0'];
            for (int dot = 0; dot < 15; dot++) {
                if (glyph.charAt(dot) == '1') {
                    int left = (1 + i * 4 + dot % 3) * scale;
                    int top = (1 + dot / 3) * scale;
                    for (int x = 0; x < scale; x++) {
                        for (int y = 0; y < scale; y++) {
                            image.setRGB(left + x, top + y, 0x1a3d8f);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- tickets

    /** The account's orders as a ticket may name them: the order id and its goods. */
    private Object orders(Call call) {
        JsonArray orders = new JsonArray();
        for (JsonObject o : call.account().list("orders")) {
            JsonObject order = new JsonObject();
            order.addProperty("orderId", o.has("orderId") ? text(o, "orderId") : text(o, "id"));
            order.addProperty("isSelect", false);
            order.add("items", o.has("items") ? o.get("items").deepCopy() : new JsonArray());
            orders.add(order);
        }
        return Call.success(orders);
    }

    /** Keeps each uploaded file; data: their addresses, in order. */
    private Object upload(Call call) {
        String type = String.valueOf(call.header("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0 || call.body == null) {
            return Call.failure("No pictures");
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "");
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        List<String> urls = new ArrayList<>();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.substring(0, split).contains("filename=")) {
                continue;
            }
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            int id = call.store().nextId();
            files.put(id, content.getBytes(StandardCharsets.ISO_8859_1));
            urls.add("/api/ticket/file/" + id);
        }
        return urls.isEmpty() ? Call.failure("No pictures") : Call.success(urls);
    }

    private Object file(Call call) {
        byte[] file = files.get(Integer.parseInt(call.path.get("id")));
        return file == null ? Call.failure("No such file") : file;
    }

    private static String topicName(Call call, String topicId) {
        for (JsonElement group : call.store().table("ticketTopics")) {
            for (JsonObject item : list(group.getAsJsonObject(), "items")) {
                if (text(item, "id").equals(topicId)) {
                    return text(item, "name");
                }
            }
        }
        return null;
    }

    private static JsonObject message(String body, String files) {
        JsonObject m = new JsonObject();
        m.addProperty("type", "M");
        m.addProperty("createTime", now().replace(' ', 'T') + "Z");
        m.addProperty("body", body);
        JsonArray list = new JsonArray();
        for (String f : files.split(";")) {
            if (!f.isEmpty()) {
                list.add(f);
            }
        }
        m.add("files", list);
        return m;
    }

    /** Why a ticket message can't be sent, or null. */
    private static String badMessage(String message) {
        if (message.trim().length() < TICKET_MESSAGE_MIN) {
            return "Please enter at least " + TICKET_MESSAGE_MIN + " characters";
        }
        return message.length() > TICKET_MESSAGE_MAX ? "The message is longer than " + TICKET_MESSAGE_MAX + " characters" : null;
    }

    private Object createTicket(Call call) {
        String session = call.header("SessionId") == null ? "" : call.header("SessionId");
        List<JsonObject> kept = captchaOf(call, session);
        String code = kept.isEmpty() ? null : text(kept.get(0), "code");
        kept.clear();
        if (code == null || !code.equals(call.param("captcha", "").trim())) {
            Map<String, Object> answer = Call.failure("The verification code is wrong, please enter the new one");
            answer.put("code", "captcha");
            return answer;
        }
        String subject = call.param("subject", "").trim();
        if (subject.isEmpty()) {
            return Call.failure("Please enter the subject");
        }
        String message = call.param("message", "");
        String bad = badMessage(message);
        if (bad != null) {
            return Call.failure(bad);
        }
        String topic = topicName(call, call.param("topicId", ""));
        if (topic == null) {
            return Call.failure("Please choose a topic");
        }
        Store.Account account = call.account();
        int id = call.store().nextId();
        JsonObject ticket = new JsonObject();
        ticket.addProperty("id", id);
        ticket.addProperty("number", "T" + id);
        ticket.addProperty("createTime", now().replace(' ', 'T') + "Z");
        ticket.addProperty("orderId", call.param("orderId", ""));
        ticket.addProperty("state", 1);
        ticket.addProperty("subject", subject);
        ticket.addProperty("topicName", topic);
        ticket.addProperty("userName", account.email == null ? "Guest" : account.email.replaceAll("@.*", ""));
        ticket.addProperty("unreadCount", 0);
        JsonArray items = new JsonArray();
        items.add(message(message, call.param("files", "")));
        ticket.add("items", items);
        account.list("tickets").add(ticket);
        return Call.success("T" + id);
    }

    private static JsonObject ticketByNumber(Call call) {
        String number = call.param("number", "");
        for (JsonObject t : call.account().list("tickets")) {
            if (text(t, "number").equals(number)) {
                return t;
            }
        }
        return null;
    }

    private Object ticket(Call call) {
        JsonObject t = ticketByNumber(call);
        return t == null ? Call.failure("No such ticket") : Call.success(t);
    }

    private Object replyTicket(Call call) {
        JsonObject t = ticketByNumber(call);
        if (t == null) {
            return Call.failure("No such ticket");
        }
        String message = call.param("message", "");
        String bad = badMessage(message);
        if (bad != null) {
            return Call.failure(bad);
        }
        t.getAsJsonArray("items").add(message(message, call.param("files", "")));
        return Call.success(null);
    }

    /** The account's tickets, newest first. */
    private static List<JsonObject> newestFirst(Store.Account account) {
        List<JsonObject> all = new ArrayList<>(account.list("tickets"));
        all.sort(Comparator.comparingInt((JsonObject t) -> t.get("id").getAsInt()).reversed());
        return all;
    }

    /** The account's tickets, newest first, PageSize a page (PageIndex from 1). */
    private Object tickets(Call call) {
        List<JsonObject> all = newestFirst(call.account());
        int size = Math.max(1, call.intParam("PageSize", 10));
        int from = (Math.max(1, call.intParam("PageIndex", 1)) - 1) * size;
        return Call.success(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    /**
     * The shop's support-ticket page (the app's "Support ticket" rows open it with the account's
     * email): that user's tickets, newest first, with their status (named as the app's ticket list
     * names it) and the time of their last message. No link: the server serves no ticket page, and
     * the app reloads the same address (with the same email) after a sign-in that the page would ask for.
     */
    private Object ticketPage(Call call) {
        String email = call.param("email", "");
        Store.Account user = call.store().user(email);
        StringBuilder rows = new StringBuilder();
        for (JsonObject t : user == null ? new ArrayList<JsonObject>() : newestFirst(user)) {
            int state = t.get("state").getAsInt();
            List<JsonObject> items = list(t, "items");
            rows.append("<li>").append(text(t, "subject").replace("&", "&amp;").replace("<", "&lt;")).append(": ")
                    .append(state == 1 ? "Open" : state == 2 ? "Resolved" : state == 4 ? "Archived" : state == 6 ? "Deleted" : "Closed")
                    .append(", last reply ").append(text(items.isEmpty() ? t : items.get(items.size() - 1), "createTime")
                            .replace('T', ' ').replace("Z", " UTC")).append("</li>");
        }
        String body = email.isEmpty() ? "<p>Please sign in to see your support tickets.</p>"
                : rows.length() == 0 ? "<p>You have no support tickets.</p>" : "<ul>" + rows + "</ul>";
        return CartHandler.page("Support ticket", body);
    }
}
