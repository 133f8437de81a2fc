// Stand-in for the old support library's Menu (not served by Maven Central): the platform's menu
// under the type that CalcActivity's onCreateOptionsMenu takes.
package android.support.v4.view;

public interface Menu extends android.view.Menu {
}
