/*
 * Exposes a Backendless server-code service whose only method adds two ints.
 */
package com.velvenex.partyplannerlive;

import com.backendless.servercode.IBackendlessService;

public class GetAppointmentsService implements IBackendlessService {
    public int addNumbers( int a, int b ) {
        return a + b;
    }

}
