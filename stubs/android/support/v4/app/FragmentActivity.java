// Stand-in for the old support library's FragmentActivity (not served by Maven Central): only what
// CalcActivity calls. The action bar and the options menu are the platform activity's own.
package android.support.v4.app;

import java.lang.reflect.Proxy;

import android.app.Activity;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;

public class FragmentActivity extends Activity {

	public ActionBar getSupportActionBar() {
		return new ActionBar(getActionBar());
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		return onCreateOptionsMenu(wrap(Menu.class, menu));
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		return onOptionsItemSelected(wrap(MenuItem.class, item));
	}

	/** Gives the platform's menu or item under the support type; every call goes to it. */
	private static <T> T wrap(Class<T> type, Object platform) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> method.invoke(platform, args)));
	}
}
