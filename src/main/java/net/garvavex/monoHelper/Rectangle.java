package net.garvavex.monoHelper;

/**
 * Immutable integer rectangle; left and top are the same values as x and y.
 */
public class Rectangle {
	public static final Rectangle EMPTY = new Rectangle(0, 0, 0, 0);

	public final int x, y, width, height;
	public final int left, top;

	public Rectangle(int x, int y, int width, int height) {
		this.x = left = x;
		this.y = top = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * The right and bottom edges are outside.
	 */
	public final boolean contains(int px, int py) {
		return px >= x && py >= y && px < x + width && py < y + height;
	}

	public final boolean intersects(Rectangle r) {
		return r.x < x + width && x < r.x + r.width && r.y < y + height && y < r.y + r.height;
	}
}
