// Stand-in for the app's server-side KFR code service (not served by any registry): a purchase
// check that stays in force - no code is ever confirmed and no unlock is ever notified.
package com.backendless;

import com.backendless.servercode.IBackendlessService;

public class KFRCodeService implements IBackendlessService {
    public Boolean confirmCode(String code, String partyId) {
        return false;
    }

    public Boolean getUnlockNotified(String partyId) {
        return false;
    }
}
