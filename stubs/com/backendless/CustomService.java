// Stand-in for the Backendless SDK's custom business logic service (not served by any registry):
// invoke dispatches by service name to the deployed services in SERVICES (the stand-in services
// and the app's own server code), calling the public method of that name and argument count.
package com.backendless;

import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessException;
import com.backendless.servercode.IBackendlessService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CustomService {
    /**
     * The deployed services by name. Only test code may put another service in place of one of
     * these (the KFR code check stays in force otherwise).
     */
    public static final Map<String, IBackendlessService> SERVICES = new ConcurrentHashMap<>();

    static {
        SERVICES.put("AppointmentsService", new AppointmentsService());
        SERVICES.put("KFRCodeService", new KFRCodeService());
        SERVICES.put("RoboPlannerService", new RoboPlannerService());
        SERVICES.put("GetAppointmentsService", new com.velvenex.partyplannerlive.GetAppointmentsService());
    }

    @SuppressWarnings("unchecked")
    public <T> T invoke(String serviceName, String serviceVersion, String method, Object[] arguments, Class<T> responseType) {
        IBackendlessService service = SERVICES.get(serviceName);
        if (service == null) {
            throw new BackendlessException("14001", "No service " + serviceName);
        }
        for (Method candidate : service.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterTypes().length == arguments.length) {
                try {
                    return (T) candidate.invoke(service, arguments);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof BackendlessException) {
                        throw (BackendlessException) e.getCause();
                    }
                    throw new BackendlessException("14003", serviceName + "." + method + " failed: " + e.getCause());
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new BackendlessException("14004", "Wrong arguments for " + serviceName + "." + method);
                }
            }
        }
        throw new BackendlessException("14002", "No method " + method + " with " + arguments.length
                + " arguments in service " + serviceName);
    }

    @SuppressWarnings("unchecked")
    public <E> void invoke(final String serviceName, final String serviceVersion, final String method,
                           final Object[] arguments, final Class<?> responseType, AsyncCallback<E> callback) {
        Backendless.answer(callback, () -> (E) invoke(serviceName, serviceVersion, method, arguments, responseType));
    }
}
