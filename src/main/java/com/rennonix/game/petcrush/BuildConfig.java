package com.rennonix.game.petcrush;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
