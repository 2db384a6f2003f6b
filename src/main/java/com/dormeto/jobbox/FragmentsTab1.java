package com.dormeto.jobbox;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Fragment handed to MyTabsListener for tab 1. It shows nothing; the tab's work is in
 * MyTabsListener.
 */
public class FragmentsTab1 extends SherlockFragment {
}
