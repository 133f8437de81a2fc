// Stand-in for the old support library's FragmentTransaction (not served by Maven Central): the
// type that CalcActivity's tab listener names. The app uses no fragments, so it has no members.
package android.support.v4.app;

public class FragmentTransaction {
}
