/*
 * Items the user can focus and blur, and activate to act.
 */
package unnamed;

public interface Focusable {

    void focus();

    void blur();

    void activate();
}
