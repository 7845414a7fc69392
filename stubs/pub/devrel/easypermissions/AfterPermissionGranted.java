/** Stand-in for pub.devrel.easypermissions (the served 3.0.0 needs AndroidX): marks a method to run again once its permissions are granted. */
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A method of a permission host that EasyPermissions invokes when every permission of the request
 * code {@link #value()} is granted. Only methods without parameters can be invoked.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
