/*
 * Calls the addNumbers method of the GetAppointmentsService custom service, version 1.0.0,
 * synchronously with 19 and 23, and expects the Integer 42 back.
 */
package com.velvenex.partyplannerlive;

import com.backendless.Backendless;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GetAppointmentsServiceTest {

    @Test
    public void addNumbersAnswersTheSumThroughTheCustomService() {
        Integer sum = Backendless.CustomService.invoke("GetAppointmentsService", "1.0.0", "addNumbers",
                new Object[]{19, 23}, Integer.class);
        assertEquals(Integer.valueOf(42), sum);
    }
}
