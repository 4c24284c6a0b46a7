package com.ads.me;

import com.pellavan.leddigitalclock.Global;

/** The apps listed at Global.HelptodeveloperURL, on the same screen as ExitHelpActivity. */
public class DeveloperHelpActivity extends ExitHelpActivity {

	@Override
	protected String listUrl() {
		return Global.HelptodeveloperURL;
	}
}
