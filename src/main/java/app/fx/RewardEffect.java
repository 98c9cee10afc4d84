/*
 * Contract for sending count reward images from a start point to an end point.
 */
package app.fx;

public interface RewardEffect {

	void spawn(String texture, int count, float startX, float startY, float endX, float endY, float delay,
			String eventName);
}
