package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * In-app web pages: the company's H5 pages the app opens on the API host, each a plain page
 * titled with its name, and the upload of the pictures a page asks for (state "uploads").
 */
final class WebEndpoints {
    private WebEndpoints() {
    }

    private static final String[] PAGES = {"/usercenter/serviceProtocol.aspx", "/Expert/Agreement_1_0.html",
            "/Expert/MyScore_1_0.html", "/Expert/Operation_1_0.html", "/Expert/ApplySuccess_1_0.html"};

    static void register(ApiServer s) {
        for (String page : PAGES) {
            String title = page.substring(page.lastIndexOf('/') + 1, page.lastIndexOf('.'));
            s.on(page, c -> new ApiServer.Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h1>" + title + "</h1></body></html>"));
        }
        // the pictures' addresses, in the order sent; the page gets them through clientUploadComplete
        s.on("/system/uploadFile_1_0.ashx", c -> {
            if (c.files.isEmpty()) {
                throw new ApiServer.Fail(400, "请选择图片");
            }
            JSONArray uploads = s.state.getJSONArray("uploads");
            JSONArray urls = new JSONArray();
            for (String file : c.files) {
                String url = "http://img.autoshop.example/upload/" + c.get("sType") + "/" + (uploads.length() + 1) + ".jpg";
                uploads.put(new JSONObject().put("ticket", c.ticket).put("sType", c.get("sType")).put("file", file).put("url", url));
                urls.put(url);
            }
            return urls;
        });
    }
}
