// Stand-in for the app's server-side appointments service (not served by any registry): works on
// the Appointment rows; a free slot has no party.
package com.backendless;

import com.backendless.exceptions.BackendlessException;
import com.backendless.servercode.IBackendlessService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppointmentsService implements IBackendlessService {
    private static final int PAGE_SIZE = 10;

    /**
     * The first free slots after the date, earliest first, as maps of objectId, startTime (a
     * Date), zoomMeetingId and audioCallRequested.
     */
    public List<Map<String, Object>> availableAppointments(Date date) {
        Server server = Backendless.server();
        synchronized (server) {
            List<Map<String, Object>> free = new ArrayList<>();
            for (Map<String, Object> row : server.table("Appointment").values()) {
                Object startTime = row.get("startTime");
                if (row.get("partyId") == null && startTime != null && ((Number) startTime).longValue() > date.getTime()) {
                    free.add(row);
                }
            }
            Collections.sort(free, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return Long.compare(((Number) a.get("startTime")).longValue(), ((Number) b.get("startTime")).longValue());
                }
            });
            List<Map<String, Object>> answer = new ArrayList<>();
            for (Map<String, Object> row : free.subList(0, Math.min(PAGE_SIZE, free.size()))) {
                HashMap<String, Object> slot = new HashMap<>();
                slot.put("objectId", row.get("objectId"));
                slot.put("startTime", new Date(((Number) row.get("startTime")).longValue()));
                slot.put("zoomMeetingId", row.get("zoomMeetingId"));
                slot.put("audioCallRequested", Boolean.TRUE.equals(row.get("audioCallRequested")));
                answer.add(slot);
            }
            return answer;
        }
    }

    /**
     * Books a free slot for the party with the meeting and answers true; a booked slot answers
     * false.
     */
    public Boolean scheduleAppointment(String appointmentId, String partyId, String meetingId, String joinUrl) {
        Server server = Backendless.server();
        synchronized (server) {
            Map<String, Object> row = server.row("Appointment", appointmentId);
            if (row == null) {
                throw new BackendlessException("1000", "No Appointment with objectId " + appointmentId);
            }
            if (row.get("partyId") != null) {
                return false;
            }
            row.put("partyId", partyId);
            row.put("zoomMeetingId", meetingId);
            row.put("zoomJoinUrl", joinUrl);
            row.put("audioCallRequested", true);
            row.put("updated", System.currentTimeMillis());
            Map<String, Object> party = server.row("Party", partyId);
            if (party != null) {
                party.put("appointment", new Server.Ref("Appointment", appointmentId));
                server.relations("Party").put("appointment", "Appointment");
            }
            return true;
        }
    }
}
