package net.garvavex.monoHelper;

/**
 * Platform services the game engine reads.
 */
public final class Environment {
	private Environment() {
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}
}
