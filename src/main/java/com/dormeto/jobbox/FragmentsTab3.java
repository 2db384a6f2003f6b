package com.dormeto.jobbox;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Fragment handed to MyTabsListener for tab 3. It shows nothing; the tab's work is in
 * MyTabsListener.
 */
public class FragmentsTab3 extends SherlockFragment {
}
