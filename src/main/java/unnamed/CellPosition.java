/*
 * Holds a grid cell's integer coordinates and a byte state, and maps the coordinates to screen
 * pixels using a scale and offsets shared by every instance.
 */
package unnamed;

public class CellPosition {
	public static float scale = 1.0f;
	public static float offsetX = 1.0f;
	public static float offsetY = 1.0f;
	
	private int x, y;
	
	private byte state = 0;

	/**
	 * Example: x = 3, scale = 40 and offsetX = 10 give 130.
	 */
	public float getScreenX() {
		return x * scale + offsetX;
	}

	public CellPosition setX(int x) {
		this.x = x;
		return this;
	}

	public void setState(byte state) {
		this.state = state;
	}

	public float getScreenY() {
		return y * scale + offsetY;
	}

	public CellPosition setY(int y) {
		this.y = y;
		return this;
	}
	
	public byte getState() {
		return state;
	}
	
	public void advanceState() {
		state += 3;
	}
}
