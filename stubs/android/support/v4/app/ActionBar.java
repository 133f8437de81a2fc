// Stand-in for the old support library's ActionBar (not served by Maven Central): only what
// CalcActivity calls, handed on to the platform's android.app.ActionBar and its tabs.
package android.support.v4.app;

public class ActionBar {
	public static final int NAVIGATION_MODE_TABS = android.app.ActionBar.NAVIGATION_MODE_TABS;

	private final android.app.ActionBar bar;

	ActionBar(android.app.ActionBar bar) {
		this.bar = bar;
	}

	public void setNavigationMode(int mode) {
		bar.setNavigationMode(mode);
	}

	public Tab newTab() {
		return new Tab(bar.newTab());
	}

	public void addTab(Tab tab) {
		bar.addTab(tab.tab);
	}

	public void selectTab(Tab tab) {
		bar.selectTab(tab.tab);
	}

	public interface TabListener {
		void onTabSelected(Tab tab, FragmentTransaction ft);

		void onTabUnselected(Tab tab, FragmentTransaction ft);

		void onTabReselected(Tab tab, FragmentTransaction ft);
	}

	/** The app's tab: the platform's tab events reach its listener with this tab and no transaction. */
	public static class Tab implements android.app.ActionBar.TabListener {
		private final android.app.ActionBar.Tab tab;
		private TabListener listener;

		Tab(android.app.ActionBar.Tab tab) {
			this.tab = tab;
		}

		public Tab setText(CharSequence text) {
			tab.setText(text);
			return this;
		}

		public Tab setTabListener(TabListener listener) {
			this.listener = listener;
			tab.setTabListener(this);
			return this;
		}

		@Override
		public void onTabSelected(android.app.ActionBar.Tab t, android.app.FragmentTransaction ft) {
			listener.onTabSelected(this, null);
		}

		@Override
		public void onTabUnselected(android.app.ActionBar.Tab t, android.app.FragmentTransaction ft) {
			listener.onTabUnselected(this, null);
		}

		@Override
		public void onTabReselected(android.app.ActionBar.Tab t, android.app.FragmentTransaction ft) {
			listener.onTabReselected(this, null);
		}
	}
}
