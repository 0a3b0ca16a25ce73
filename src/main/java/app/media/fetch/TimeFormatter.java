/*
 * Integer progress percentages and compact duration strings for whole-second displays.
 */
package app.media.fetch;

public class TimeFormatter{
	public int percent(long current, long total){
		// Both values are cut to whole seconds before dividing. For example, 1500 of 3000 ms
		// becomes 1/2, giving 50. A total under 1000 ms divides by zero, giving MAX_VALUE or 0.
		return Double.valueOf(((double) ((int) (current / 1000))) / ((double) ((int) (total / 1000))) * 100.0d).intValue();
	}

	/**
	 * Minutes are not padded and hours are unbounded. For example, 3725000 ms gives "1:2:05".
	 */
	public String formatDuration(long millis){
		int hours = (int) (millis / 3600000);
		long remainder = millis % 3600000;
		int minutes = ((int) remainder) / 60000;
		int seconds = ((int) (remainder % 60000)) / 1000;
		String hourPart;
		StringBuilder builder = new StringBuilder();
		if (hours > 0) {
			hourPart = hours + ":";
		} else {

			hourPart = "";
		}
		builder.append(hourPart);
		builder.append(minutes + ":");
		builder.append(seconds < 10 ? "0" + seconds : "" + seconds);

		return builder.toString();
	}
}
