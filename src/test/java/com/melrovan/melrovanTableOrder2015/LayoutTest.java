package com.melrovan.melrovanTableOrder2015;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutTest {
	@Test
	public void launcherOpens() {
		Activity a = Robolectric.buildActivity(Denchu10Login.class).setup().get();
		assertNotNull((EditText) a.findViewById(R.id.store));
	}
}
