// Stand-in for the Backendless SDK's asynchronous answer interface (not served by any registry):
// the stand-in delivers every answer on the main thread.
package com.backendless.async.callback;

import com.backendless.exceptions.BackendlessFault;

public interface AsyncCallback<T> {
    void handleResponse(T response);

    void handleFault(BackendlessFault fault);
}
