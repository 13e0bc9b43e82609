// Stand-in for the app's server-side RoboPlanner service (not served by any registry): a plain
// stand-in that builds a short plan page from the stored party and answers the page's HTML.
package com.backendless;

import com.backendless.exceptions.BackendlessException;
import com.backendless.servercode.IBackendlessService;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RoboPlannerService implements IBackendlessService {

    /**
     * The app always passes true as the last argument; the stand-in's plan has a single form.
     */
    public String getCustomOutput(String partyId, String lang, boolean fullPlan) {
        boolean spanish = "es".equals(lang);
        Server server = Backendless.server();
        StringBuilder page = new StringBuilder();
        synchronized (server) {
            Map<String, Object> party = server.row("Party", partyId);
            if (party == null) {
                throw new BackendlessException("1000", "No Party with objectId " + partyId);
            }
            Locale locale = spanish ? new Locale("es") : Locale.ENGLISH;
            page.append("<html><head><meta charset=\"utf-8\"><title>")
                    .append(escape(party.get("name"))).append("</title></head><body>\n<h1>")
                    .append(escape(party.get("name"))).append("</h1>\n<ul>\n");
            if (party.get("startTime") instanceof Number) {
                Date start = new Date(((Number) party.get("startTime")).longValue());
                item(page, spanish ? "Fecha" : "Date",
                        DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, locale).format(start));
            }
            item(page, spanish ? "Ocasión" : "Occasion", name(server, party.get("occasion"), spanish));
            item(page, spanish ? "Estilo" : "Style", name(server, party.get("style"), spanish));
            item(page, spanish ? "Tipo" : "Type", name(server, party.get("type"), spanish));
            item(page, spanish ? "Colores" : "Colors", name(server, party.get("colorScheme"), spanish));
            item(page, spanish ? "Invitados" : "Guests", party.get("numberOfGuests"));
            item(page, spanish ? "Música" : "Music", name(server, party.get("musicPlaylist"), spanish));
            page.append("</ul>\n<h2>").append(spanish ? "Menú" : "Menu").append("</h2>\n<ul>\n");
            if (party.get("menuItems") instanceof List) {
                for (Object recipe : (List<?>) party.get("menuItems")) {
                    page.append("<li>").append(escape(name(server, recipe, spanish))).append("</li>\n");
                }
            }
            page.append("</ul>\n</body></html>\n");
        }
        return page.toString();
    }

    private static void item(StringBuilder page, String label, Object value) {
        if (value != null) {
            page.append("<li>").append(label).append(": ").append(escape(value)).append("</li>\n");
        }
    }

    /** The nameEs or nameEn of a related row. */
    private static String name(Server server, Object relation, boolean spanish) {
        if (!(relation instanceof Server.Ref)) {
            return null;
        }
        Server.Ref ref = (Server.Ref) relation;
        Map<String, Object> row = server.row(ref.table, ref.id);
        if (row == null) {
            return null;
        }
        Object name = spanish && row.get("nameEs") != null ? row.get("nameEs") : row.get("nameEn");
        return name == null ? null : String.valueOf(name);
    }

    private static String escape(Object value) {
        return value == null ? "" : String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
