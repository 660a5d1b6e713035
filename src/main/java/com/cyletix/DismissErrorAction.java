package com.cyletix;

import a8.j_2;

import app.core.u_2;

import z7.a_2;

final class DismissErrorAction extends j_2 implements a_2 {
	public static final DismissErrorAction INSTANCE = new DismissErrorAction();

	@Override
	public Object a() {
		doNothing();
		return u_2.a;
	}

	public final void doNothing() {
	}

	DismissErrorAction() {
		super(0);
	}
}
