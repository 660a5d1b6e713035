/*
 * Shared callback that does nothing and returns Unit. It is run when OK is pressed on the
 * product-details error dialog.
 */
package com.cyletix;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

final class NoOpAction extends Lambda implements Function0 {
	public static final NoOpAction INSTANCE = new NoOpAction();

	@Override
	public Object invoke() {
		doNothing();
		return Unit.INSTANCE;
	}

	public final void doNothing() {
	}

	NoOpAction() {
		super(0);
	}
}
