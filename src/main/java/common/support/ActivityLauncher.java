/*
 * Exposes Navigator under the common.support package without adding anything.
 */
package common.support;

public class ActivityLauncher extends app.common.Navigator {
}
