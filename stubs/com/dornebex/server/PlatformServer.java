// Stand-in for the SDK platform's server (accounts, real-name, phone pins, play-time limits, role upload, billing):
// a small in-memory HTTP server on this machine, not the real service.
package com.dornebex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Pattern;

/** In-memory stand-in for the platform's HTTP API; every answer is computed from the request and state. */
public final class PlatformServer {
    public static final int DEFAULT_PORT = 8917;

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+");
    private static final Pattern PHONE = Pattern.compile("\\d{11}");
    private static final Pattern ID_NUMBER = Pattern.compile("\\d{17}[\\dXx]");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECKS = "10X98765432";
    private static final int GUEST_SECONDS = 3600;
    private static final int MINOR_SECONDS = 5400;
    private static final String SHORT_PASSWORD = "Password must have at least 6 characters";

    private record Answer(int code, String msg) { }
    private record Pin(Account account, String code) { }

    /** Thrown by a failed check; carries the answer to send. */
    private static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final transient Answer answer;

        Refusal(int code, String msg) {
            super(msg, null, false, false);
            answer = new Answer(code, msg);
        }
    }

    private static final class Account {
        final String name, uid;
        String password, email, phone;
        boolean certified;
        int age;

        Account(String name, String uid, String password) {
            this.name = name;
            this.uid = uid;
            this.password = password;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Function<Map<String, String>, Answer>> routes = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, Long> playSeconds = new HashMap<>();
    private final Map<String, Pin> pins = new HashMap<>();
    private final List<Map<String, String>> roleUploads = new ArrayList<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    private boolean billingPaid;
    private int nextUid = 10001;

    private PlatformServer(int port) throws IOException {
        routes.put("user/register", this::register);
        routes.put("user/login", this::login);
        routes.put("user/mail_bind", this::mailBind);
        routes.put("user/modify_pwd", this::modifyPassword);
        routes.put("user/find_pwd", this::findPassword);
        routes.put("user/phone_bind", this::phoneBind);
        routes.put("userExt/act_realname", this::realName);
        routes.put("userExt/bind_phone_pin", this::sendPin);
        routes.put("userExt/act_bind_phone", this::bindPhoneWithPin);
        routes.put("user_health/refresh_limit", this::refreshLimit);
        routes.put("user_health/alive", this::alive);
        routes.put("role/upload", this::roleUpload);
        routes.put("pay/order", this::order);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
    }

    /** Binds 127.0.0.1:{@code port} and starts serving. */
    public static PlatformServer start(int port) throws IOException {
        PlatformServer server = new PlatformServer(port);
        server.http.start();
        return server;
    }

    /** Stops serving at once. */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The pin last issued for {@code phone} (as an SMS gateway would deliver it), or null. */
    public synchronized String pinFor(String phone) {
        Pin pin = pins.get(phone);
        return pin == null ? null : pin.code();
    }

    /** Whether orders are answered as paid (default false). */
    public synchronized void setBillingPaid(boolean paid) {
        billingPaid = paid;
    }

    /** Copies of the role uploads received, each with the session's "uid". */
    public synchronized List<Map<String, String>> roleUploads() {
        return copy(roleUploads);
    }

    /** Copies of the orders received, each with the session's "uid". */
    public synchronized List<Map<String, String>> orders() {
        return copy(orders);
    }

    /** Runs the stand-in on args[0] or {@link #DEFAULT_PORT} until the process is killed. */
    public static void main(String[] args) throws IOException {
        PlatformServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Platform server stand-in on http://127.0.0.1:" + server.http.getAddress().getPort() + "/");
    }

    // ---- HTTP plumbing ----

    private void serve(HttpExchange exchange) throws IOException {
        try (exchange; OutputStream out = exchange.getResponseBody()) {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Function<Map<String, String>, Answer> route = routes.get(path);
            int status = 200;
            Answer answer;
            if (route == null) {
                status = 404;
                answer = new Answer(404, "No such route: " + path);
            } else {
                try {
                    Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    synchronized (this) {
                        answer = route.apply(form);
                    }
                } catch (Refusal refusal) {
                    answer = refusal.answer;
                } catch (IllegalArgumentException e) {
                    status = 400;
                    answer = new Answer(400, "Bad request: " + e.getMessage());
                }
            }
            byte[] body = json("code", answer.code(), "msg", answer.msg()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return form;
    }

    /** Unpacks the Base64 "param" field into {@code count} positional values (missing ones are ""). */
    private static String[] param(Map<String, String> form, int count) {
        String encoded = form.getOrDefault("param", "");
        String[] pieces = new String(Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8).split("&", -1);
        String[] values = new String[count];
        Arrays.fill(values, "");
        for (int i = 0; i < Math.min(count, pieces.length); i++) {
            values[i] = URLDecoder.decode(pieces[i], StandardCharsets.UTF_8);
        }
        return values;
    }

    private static String json(Object... pairs) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            sb.append(i > 0 ? "," : "").append(quote(String.valueOf(pairs[i]))).append(':')
                    .append(value instanceof Number ? value.toString() : quote(String.valueOf(value)));
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"', '\\' -> sb.append('\\').append(c);
                case '\n' -> sb.append("\\n");
                default -> sb.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return sb.append('"').toString();
    }

    private static List<Map<String, String>> copy(List<Map<String, String>> list) {
        List<Map<String, String>> result = new ArrayList<>();
        list.forEach(map -> result.add(new LinkedHashMap<>(map)));
        return result;
    }

    private static void require(boolean ok, int code, String msg) {
        if (!ok) {
            throw new Refusal(code, msg);
        }
    }

    // ---- accounts ----

    private Account account(String name, String password) {
        Account account = accounts.get(name);
        require(account != null, 1, "Account does not exist");
        require(account.password.equals(password), -9, "Wrong password");
        return account;
    }

    private Account session(String token, int code) {
        Account account = sessions.get(token);
        require(account != null, code, "Not logged in");
        return account;
    }

    private Answer newSession(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account);
        return new Answer(0, json("uid", account.uid, "token", token, "is_certification", account.certified ? "1" : "0"));
    }

    private Answer register(Map<String, String> form) {
        String[] p = param(form, 2);
        require(!p[0].isEmpty() && !p[1].isEmpty(), -1, "Account and password are required");
        require(!accounts.containsKey(p[0]), -2, "Account already exists");
        require(p[1].length() >= 6, -3, SHORT_PASSWORD);
        Account account = new Account(p[0], String.valueOf(nextUid++), p[1]);
        accounts.put(account.name, account);
        return newSession(account);
    }

    private Answer login(Map<String, String> form) {
        String[] p = param(form, 2);
        require(!p[0].isEmpty() && !p[1].isEmpty(), -1, "Account and password are required");
        return newSession(account(p[0], p[1]));
    }

    private Answer mailBind(Map<String, String> form) {
        String[] p = param(form, 3);
        Account account = account(p[0], p[1]);
        require(EMAIL.matcher(p[2]).matches(), -1, "Not a valid email address");
        require(account.email == null, -8, "This account already has an email");
        require(accounts.values().stream().noneMatch(a -> p[2].equalsIgnoreCase(a.email)), -7, "Email is bound to another account");
        account.email = p[2];
        return new Answer(0, "Email bound");
    }

    private Answer modifyPassword(Map<String, String> form) {
        String[] p = param(form, 3);
        Account account = account(p[0], p[1]);
        require(p[2].length() >= 6, -3, SHORT_PASSWORD);
        account.password = p[2];
        return new Answer(0, "Password changed");
    }

    private Answer findPassword(Map<String, String> form) {
        String[] p = param(form, 3);
        Account account = accounts.get(p[0]);
        require(account != null, 1, "Account does not exist");
        require(account.email != null && account.email.equalsIgnoreCase(p[1]), -6, "Email does not match the account");
        require(p[2].length() >= 6, -3, SHORT_PASSWORD);
        account.password = p[2];
        return new Answer(0, "Password reset");
    }

    private Answer phoneBind(Map<String, String> form) {
        String[] p = param(form, 3);
        Account account = account(p[0], p[1]);
        checkPhone(account, p[2]);
        return bindPhone(account, p[2]);
    }

    private void checkPhone(Account account, String phone) {
        require(PHONE.matcher(phone).matches(), -1, "Not a valid phone number");
        require(account.phone == null, -8, "This account already has a phone");
        require(accounts.values().stream().noneMatch(a -> phone.equals(a.phone)), -7, "Phone is bound to another account");
    }

    /** Binds the phone and drops pins that no longer apply (for this phone or this account). */
    private Answer bindPhone(Account account, String phone) {
        account.phone = phone;
        pins.values().removeIf(pin -> pin.account() == account);
        pins.remove(phone);
        return new Answer(0, "Phone bound");
    }

    // ---- real name and phone pins ----

    private Answer realName(Map<String, String> form) {
        String[] p = param(form, 5);
        Account account = session(p[2], -1);
        require(!p[3].isBlank(), -1, "Name is required");
        LocalDate born = birthDate(p[4]);
        require(born != null, -1, "Invalid ID number");
        account.certified = true;
        account.age = Period.between(born, LocalDate.now()).getYears();
        return new Answer(0, "Certified");
    }

    /** The birth date in a valid 18-character ID number, or null when the number is not valid. */
    private static LocalDate birthDate(String id) {
        if (!ID_NUMBER.matcher(id).matches()) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < ID_WEIGHTS.length; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if (Character.toUpperCase(id.charAt(17)) != ID_CHECKS.charAt(sum % 11)) {
            return null;
        }
        try {
            LocalDate born = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return born.isAfter(LocalDate.now()) ? null : born;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private Answer sendPin(Map<String, String> form) {
        String[] p = param(form, 4);
        Account account = session(p[2], -9);
        checkPhone(account, p[3]);
        String code = String.format("%06d", random.nextInt(1_000_000));
        pins.put(p[3], new Pin(account, code));
        System.out.println("SMS to " + p[3] + ": " + code);
        return new Answer(0, "Code sent");
    }

    private Answer bindPhoneWithPin(Map<String, String> form) {
        String[] p = param(form, 5);
        Account account = session(p[2], -9);
        Pin pin = pins.get(p[3]);
        require(pin != null && pin.account() == account && pin.code().equals(p[4]), -1, "Wrong code");
        return bindPhone(account, p[3]);
    }

    // ---- play time ----

    private Account byUid(String uid) {
        Account account = accounts.values().stream().filter(a -> a.uid.equals(uid)).findFirst().orElse(null);
        require(account != null, -1, "Unknown user");
        return account;
    }

    private static String playKey(Account account) {
        return LocalDate.now() + "/" + account.uid;
    }

    private Answer refreshLimit(Map<String, String> form) {
        Account account = byUid(form.get("uid"));
        int allowance = !account.certified ? GUEST_SECONDS : account.age < 18 ? MINOR_SECONDS : 0;
        long played = playSeconds.getOrDefault(playKey(account), 0L);
        boolean limited = allowance > 0 && played >= allowance;
        String message = !limited ? ""
                : account.certified ? "Players under 18 may play 90 minutes a day; today's time is used up."
                : "Guest play time for today is used up. Fill in your real name to keep playing.";
        return new Answer(0, json("limit", String.valueOf(limited), "online_time_limit", allowance,
                "today_alive", played, "message", message));
    }

    private Answer alive(Map<String, String> form) {
        Account account = byUid(form.get("uid"));
        String duration = form.getOrDefault("duration", "");
        require(duration.matches("\\d{1,9}"), -2, "Bad duration");
        playSeconds.merge(playKey(account), Long.parseLong(duration), Long::sum);
        return new Answer(0, "ok");
    }

    // ---- roles and billing ----

    private Answer roleUpload(Map<String, String> form) {
        roleUploads.add(withUid(form, session(form.get("token"), -1)));
        return new Answer(0, "Role saved");
    }

    private Answer order(Map<String, String> form) {
        Account account = session(form.get("token"), -1);
        String money = form.getOrDefault("pay_money", "");
        require(money.matches("\\d{1,12}") && Long.parseLong(money) > 0, -2, "Bad amount");
        orders.add(withUid(form, account));
        String gameNo = form.getOrDefault("game_no", "");
        return billingPaid ? new Answer(0, "Order " + gameNo + " paid") : new Answer(1, "Order " + gameNo + " is unpaid");
    }

    private static Map<String, String> withUid(Map<String, String> form, Account account) {
        Map<String, String> record = new LinkedHashMap<>(form);
        record.put("uid", account.uid);
        return record;
    }
}
