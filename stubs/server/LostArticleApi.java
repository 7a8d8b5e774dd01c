// Part of the stand-in for the company's backend (stubs/server): the lost-item notices a driver
// gets (an item a passenger lost in the driver's car) and marking such an item found.
package server;

import com.google.gson.JsonObject;

/**
 * Table lostArticles {id, driverId (the driver notified), userId (who published it), title, name,
 * mobile, content, bucket, loseOn, foundOn, pic, type, gold, status "0" open / "1" found, read}
 * (the fields LostInfo reads; the home messages list the driver's unread ones). Every call needs
 * a logged-in driver (errCode 2000 otherwise).
 * POST /api/lostArticle/info lostArticleId -> the record; the driver it was sent to has now read it
 * POST /api/lostArticle/setLostStatus lostArticleId -> marks an open record found (status "1",
 *      foundOn now) -> the record; only its driver or publisher may, and only once
 */
public final class LostArticleApi implements Router.Group {
    @Override
    public void register(Router r) {
        r.add("/api/lostArticle/info", c -> {
            String me = State.str(c.driver(), "id");
            JsonObject row = article(c);
            if (me.equals(State.str(row, "driverId"))) row.addProperty("read", true);
            return row;
        });
        r.add("/api/lostArticle/setLostStatus", c -> {
            String me = State.str(c.driver(), "id");
            JsonObject row = article(c);
            if (!me.equals(State.str(row, "driverId")) && !me.equals(State.str(row, "userId"))) {
                throw Call.fail(1, "无权修改该失物信息");
            }
            if (!"0".equals(State.str(row, "status"))) throw Call.fail(1, "该失物已找到");
            row.addProperty("status", "1");
            row.addProperty("foundOn", System.currentTimeMillis());
            c.message = "已经找到失物";
            return row;
        });
    }

    private static JsonObject article(Call c) {
        JsonObject row = c.state.byId("lostArticles", c.need("lostArticleId"));
        if (row == null) throw Call.fail(1, "失物信息不存在");
        return row;
    }
}
