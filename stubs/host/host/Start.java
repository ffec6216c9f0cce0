package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start (test scope, run only when named: mvn test -Dtest=Start): plays the game on the
 * stand-in device. -Dstart.time=S runs it for S seconds; -Dstart.steps=FILE plays a file of steps,
 * one a line: "tap X Y" (the game's 480x848 coordinates, y down), "drag X1 Y1 X2 Y2", "wait S",
 * "back", "show" (the actors on each stage layer); "#" starts a comment.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void play() throws Exception {
		Device device = Device.start(System.out);
		String steps = System.getProperty("start.steps");
		if (steps == null) {
			device.run(Float.parseFloat(System.getProperty("start.time", "10")));
		} else {
			for (String line : Files.readAllLines(Paths.get(steps))) {
				String[] t = line.trim().split("\\s+");
				if (t[0].isEmpty() || t[0].startsWith("#")) {
					continue;
				}
				System.out.println("> " + line.trim());
				switch (t[0]) {
				case "tap":
					device.tap(Float.parseFloat(t[1]), Float.parseFloat(t[2]));
					break;
				case "drag":
					device.drag(Float.parseFloat(t[1]), Float.parseFloat(t[2]), Float.parseFloat(t[3]), Float.parseFloat(t[4]));
					break;
				case "wait":
					device.run(Float.parseFloat(t[1]));
					break;
				case "back":
					device.back();
					break;
				case "show":
					Device.show(System.out);
					break;
				default:
					throw new IllegalArgumentException("unknown step: " + line);
				}
			}
		}
		System.out.println("end, on screen " + device.screen().getClass().getSimpleName());
	}
}
