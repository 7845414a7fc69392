/** Stand-in for pub.devrel.easypermissions (the served 3.0.0 needs AndroidX): runtime permission checks and requests for platform fragments. */
package pub.devrel.easypermissions;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks and requests runtime permissions on behalf of an android.app.Fragment, and hands the result
 * to {@link PermissionCallbacks} and to {@link AfterPermissionGranted} methods.
 */
public final class EasyPermissions {

    /** Told which permissions of a request were granted and which were denied. */
    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    private EasyPermissions() {
    }

    /** @return true when every one of perms is granted to the app. */
    public static boolean hasPermissions(Context context, String... perms) {
        // Unlike the library, there is no early true below Android 6; Context.checkSelfPermission
        // itself needs API 23.
        for (String perm : perms) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the user for perms through host. When all are granted already, the host's
     * {@link AfterPermissionGranted} methods for requestCode run at once instead.
     *
     * @param rationale why the permissions are needed (this stand-in asks without showing it first).
     */
    public static void requestPermissions(Fragment host, String rationale, int requestCode, String... perms) {
        if (host.getActivity() != null && hasPermissions(host.getActivity(), perms)) {
            // Only the annotated methods run here; the library instead feeds an all-granted result
            // through onRequestPermissionsResult, so onPermissionsGranted is called as well.
            runAnnotatedMethods(host, requestCode);
            return;
        }
        host.requestPermissions(perms, requestCode);
    }

    /**
     * Forwards the result of a request: receivers implementing {@link PermissionCallbacks} hear of the
     * granted and the denied permissions, and when all were granted every receiver's
     * {@link AfterPermissionGranted} methods for requestCode run.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
            if (!granted.isEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    /**
     * @return true when one of perms was denied with "don't ask again" (the system would no longer
     * show its dialog, nor suggest a rationale).
     */
    public static boolean somePermissionPermanentlyDenied(Fragment host, List<String> perms) {
        for (String perm : perms) {
            if (!host.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Invokes the methods of receiver (its class and superclasses, private ones included) annotated with
     * {@code @AfterPermissionGranted(requestCode)}. Methods that take parameters cannot be invoked and
     * are skipped.
     */
    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        for (Class<?> type = receiver.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                AfterPermissionGranted annotation = method.getAnnotation(AfterPermissionGranted.class);
                // Methods with parameters are skipped silently, where the library throws a
                // RuntimeException.
                if (annotation == null || annotation.value() != requestCode || method.getParameterTypes().length > 0) {
                    continue;
                }
                // Failures are rethrown here, while the library only logs them.
                try {
                    method.setAccessible(true);
                    method.invoke(receiver);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Cannot run " + method, e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    throw new IllegalStateException("Failed running " + method, cause);
                }
            }
        }
    }
}
