/*
 * Exposes StrUtils under the common.support package without adding anything.
 */
package common.support;

public class TextHelper extends app.common.StrUtils {
}
