// Stand-in for the Backendless SDK's marker of a server-code service (not served by any
// registry): CustomService.invoke dispatches to services that implement it.
package com.backendless.servercode;

public interface IBackendlessService {
}
