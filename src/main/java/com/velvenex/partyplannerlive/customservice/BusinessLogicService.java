package com.velvenex.partyplannerlive.customservice;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.velvenex.partyplannerlive.party.entities.Appointment;
import com.velvenex.partyplannerlive.party.entities.Party;

import java.util.Date;
import java.util.List;

/**
 * An interface to the custom business login service
 * hosted on backendless.
 */
@SuppressWarnings("ALL")
public class BusinessLogicService {
    /**
     * Service names, the version and the method name strings must match what is deployed on
     * Backendless.
     */
    final static String APPOINTMENT_SERVICE_NAME = "AppointmentsService";
    final static String KFR_SERVICE_NAME = "KFRCodeService";
    final static String ROBOPLAN_SERVICE_NAME = "RoboPlannerService";
    final static String SERVICE_VERSION_NAME = "1.0.0";

    /**
     * List all the available appointmetns aAfter the requested date.
     */
    public static List<Appointment> availableAppointments(Date requestedDate) {
        Object[] args = new Object[]{requestedDate};
        // Synchronous call, so keep it off the Android main thread. The result is typed as a raw
        // List, so nothing here checks that its elements are Appointment.
        return Backendless.CustomService.invoke(APPOINTMENT_SERVICE_NAME, SERVICE_VERSION_NAME, "availableAppointments", args, List.class);
    }

    /**
     * Implementation of availableAppointments() that runs asynchronously.
     */
    public static void availableAppointmentsAsync(Date requestedDate, AsyncCallback<List<Appointment>> callback) {
        Object[] args = new Object[]{requestedDate};
        // The callback also gets a raw List, with the same lack of element checks.
        Backendless.CustomService.invoke(APPOINTMENT_SERVICE_NAME, SERVICE_VERSION_NAME, "availableAppointments", args, List.class, callback);
    }

    /**
     * Schedule or update the appointment with the zoom meeting info scheduled by the holiday party planner
     */
    public static void scheduleAppointmentAsync(Appointment appointment, Party party, String zoomMeetingId, String zoomJoinUrl, AsyncCallback<Boolean> callback) {
        // Arguments are positional and must follow the server method's parameter order.
        // appointment and party must be non-null.
        Object[] args = new Object[]{appointment.objectId, party.getObjectId(), zoomMeetingId, zoomJoinUrl };
        Backendless.CustomService.invoke(APPOINTMENT_SERVICE_NAME, SERVICE_VERSION_NAME, "scheduleAppointment", args, Boolean.class, callback);
    }

    /**
     * Call the business logic layer to confirm the user's code
     * @param code User's KFR Code
     * @param partyId The party Id to associate the code with.
     */
    public static void confirmCodeAsync(String code, String partyId, AsyncCallback<Boolean> callback) {
        Object[] args = new Object[]{code, partyId };
        Backendless.CustomService.invoke(KFR_SERVICE_NAME, SERVICE_VERSION_NAME, "confirmCode", args, Boolean.class, callback);
    }

    /**
     * Asks the business logic layer whether the unlock was notified for the party.
     */
    public static void unlockNotifiedAsync(String partyId, AsyncCallback<Boolean> callback) {
        Object[] args = new Object[]{ partyId };
        Backendless.CustomService.invoke(KFR_SERVICE_NAME, SERVICE_VERSION_NAME, "getUnlockNotified", args, Boolean.class, callback);
    }

    /**
     * Get's custom plan from the RoboPlanner service.
     */
    public static void getRoboPlanAsync(String partyId, String lang, AsyncCallback<String> callback) {
        // The trailing true is fixed for every call. Only partyId and lang vary.
        Object[] args = new Object[]{partyId, lang, true};
        Backendless.CustomService.invoke(ROBOPLAN_SERVICE_NAME, SERVICE_VERSION_NAME, "getCustomOutput", args, String.class, callback);
    }
}
