// Part of the stand-in for the company's backend (stubs/server): the plain web pages the app opens
// (agreements, activity pages, help pages) on every host the run maps here.
package server;

import com.google.gson.JsonObject;

/**
 * Takes every path no other group takes: a GET of a page (.html/.htm, or any path on a host other
 * than host.example) answers a small HTML page whose title comes from table pages {path, title,
 * body} when it lists the path; anything else is 404.
 */
public final class PagesApi implements Router.Group {
    @Override
    public void register(Router r) {
        r.fallback(c -> {
            boolean get = c.req.method.equals("GET") || c.req.method.equals("HEAD");
            boolean page = c.req.path.matches(".*\\.html?$") || !(c.req.host.isEmpty() || c.req.host.equals("host.example"));
            if (!get || !page) return Response.json(404, Router.envelope(404, "接口不存在", null));
            JsonObject p = c.state.find("pages", "path", c.req.path);
            String title = State.str(p, "title", c.req.host + c.req.path);
            return Response.html(title, "<p>" + State.str(p, "body", "") + "</p>");
        });
    }
}
