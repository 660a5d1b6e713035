/*
 * X11Activity subclass adding no behaviour; onCreate only calls the superclass.
 */
package aoo.android;

import android.os.Bundle;

import openoffice.android.X11Activity;

public class X11PCActivity extends X11Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
