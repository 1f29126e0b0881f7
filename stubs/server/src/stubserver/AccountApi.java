// Stand-in for the app's REST backend: account endpoints (/api/login, /token, /rftoken, /api/users/modify,
// /api/apk/{type}, /api/apk/proposal).
package stubserver;

import com.google.gson.JsonObject;

final class AccountApi {
    private AccountApi() { }

    static void register(StubServer s, Store st) {
        s.on("POST", "/api/login", true, r -> {
            JsonObject u = st.login(r.str("name").trim(), r.str("password"));
            if (!r.str("deviceToken").isEmpty()) u.addProperty("deviceToken", r.str("deviceToken"));   // push target of the user
            r.msg = "登录成功";
            return Store.publicUser(u);
        });
        // never 401: the app's TokenInterceptor posts here from inside its own 401 handling
        s.on("POST", "/token", true, r -> {
            JsonObject t = new JsonObject();
            t.addProperty("token", st.issueToken(st.login(r.str("username").trim(), r.str("password"))));
            t.addProperty("expiresIn", st.tokenTtlMillis / 1000);
            return t;
        });
        s.on("POST", "/rftoken", false, r -> {
            JsonObject t = new JsonObject();
            t.addProperty("token", st.issueToken(r.user));
            return t;
        });
        s.on("POST", "/api/users/modify", false, r -> {
            String login = r.str("loginId"), pwd = r.str("newPassword");
            if (!login.equals(Store.s(r.user, "loginid"))) throw new Fail(1, "只能修改本人密码");
            if (!Store.s(r.user, "password").equals(r.str("oldPassword"))) throw new Fail(1, "原密码错误");
            if (pwd.isEmpty()) throw new Fail(1, "新密码不能为空");
            r.user.addProperty("password", pwd);
            r.msg = "密码修改成功";
            return null;
        });
        s.on("GET", "/api/apk/{id}", false, r -> {
            for (JsonObject a : st.rows("apks")) if (Store.s(a, "appType").equals(r.pathArgs.get(0))) return a;
            throw new Fail(1, "没有该类型的安装包");
        });
        s.on("POST", "/api/apk/proposal", false, r -> {
            if (r.str("proposal").trim().isEmpty()) throw new Fail(1, "反馈内容不能为空");
            JsonObject p = new JsonObject();
            p.addProperty("proposal", r.str("proposal"));
            p.addProperty("contact", r.str("contact"));
            p.addProperty("loginid", Store.s(r.user, "loginid"));
            p.addProperty("time", java.time.LocalDateTime.now().toString());
            st.add("proposals", "id", p);
            r.msg = "感谢您的反馈";
            return null;
        });
    }
}
