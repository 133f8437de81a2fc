// Stand-in for the old support library's MenuItem (not served by Maven Central): the platform's
// menu item under the type that CalcActivity's onOptionsItemSelected takes.
package android.support.v4.view;

public interface MenuItem extends android.view.MenuItem {
}
