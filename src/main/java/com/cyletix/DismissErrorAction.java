/*
 * Shared callback that does nothing and returns Unit. showPromoDialog uses it when billing setup
 * fails.
 */
package com.cyletix;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

final class DismissErrorAction extends Lambda implements Function0 {
	public static final DismissErrorAction INSTANCE = new DismissErrorAction();

	@Override
	public Object invoke() {
		doNothing();
		return Unit.INSTANCE;
	}

	public final void doNothing() {
	}

	DismissErrorAction() {
		super(0);
	}
}
