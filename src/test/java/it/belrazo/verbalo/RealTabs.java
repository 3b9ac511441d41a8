/*
 * Declares three shadows with no method bodies, one each for TabActivity, TabHost and
 * TabHost.TabSpec.
 */
package it.belrazo.verbalo;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/** Empty shadows: they replace Robolectric's fake tab shadows, so the framework's own tab code runs. */
public class RealTabs {
	@Implements(TabActivity.class)
	public static class Activity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	/**
	 * Unlike the other two, Spec extends no shadow base class.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
