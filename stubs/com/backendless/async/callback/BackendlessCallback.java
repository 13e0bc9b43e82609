// Stand-in for the Backendless SDK's callback base class (not served by any registry): an
// AsyncCallback the app subclasses for user updates.
package com.backendless.async.callback;

public abstract class BackendlessCallback<T> implements AsyncCallback<T> {
}
