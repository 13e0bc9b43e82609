// Stand-in for the Backendless SDK's exception (not served by any registry): thrown by the
// synchronous calls, carrying the fault.
package com.backendless.exceptions;

public class BackendlessException extends RuntimeException {
    private final BackendlessFault fault;

    public BackendlessException(String code, String message) {
        super(message);
        fault = new BackendlessFault(code, message);
    }

    public BackendlessFault getFault() {
        return fault;
    }

    public String getCode() {
        return fault.getCode();
    }
}
