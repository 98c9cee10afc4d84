/*
 * Maps a variant number to a cat sound file name, with a fallback file for other numbers.
 */
package app.balance;

public abstract class SoundFiles {
	public static String getMeowSound(int i) {
		if(i == 2){
			return "meow2.mp3";
		} else if (i == 3){
			return "meow3.mp3";
		}
		return "meow1.mp3";
	}

	public static String getCatHappySound(int i) {
		if (i == 1) {
			return "cat_happy_1.mp3";
		}
		return "cat_happy_2.mp3";
	}
}
