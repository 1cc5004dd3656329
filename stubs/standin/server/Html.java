/*
 * Part of the stand-in for the app's backend server (the real one cannot be had): the frame of
 * the small web pages it serves to the app's web views.
 */
package standin.server;

final class Html {

    private Html() {
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + escape(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:12px;color:#333}"
                + "li{margin:6px 0}img{max-width:100%}.muted{color:#888}</style>"
                + "</head><body><h3>" + escape(title) + "</h3>" + body + "</body></html>";
    }

    static String escape(String text) {
        if (text == null) return "";
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
