package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * The start (test scope, run only when named: mvn test -Dtest=Start): plays the game on the
 * stand-in device. -Dstart.time=S runs it for S seconds; -Dstart.steps=FILE plays a file of steps,
 * one a line: "tap X Y" (the game's 480x848 coordinates, y down), "drag X1 Y1 X2 Y2", "wait S",
 * "type TEXT" (on the soft keyboard, "\b" the delete key), "back", "press LABEL" (the button so
 * labelled on the Android dialog showing; the game's System.exit ends the run), "show" (the actors
 * on each stage layer, with the numbers and words they draw); "#" starts a comment.
 * -Dstart.files=DIR copies the app's local files (the save) in from DIR before the game starts and
 * back to DIR when the run ends.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void play() throws Exception {
		String files = System.getProperty("start.files");
		Path local = RuntimeEnvironment.getApplication().getFilesDir().toPath();
		if (files != null) {
			copy(Paths.get(files), local);
		}
		Device device = Device.start(System.out);
		String steps = System.getProperty("start.steps");
		if (steps == null) {
			device.run(Float.parseFloat(System.getProperty("start.time", "10")));
		} else {
			play: for (String line : Files.readAllLines(Paths.get(steps))) {
				String[] t = line.trim().split("\\s+");
				if (t[0].isEmpty() || t[0].startsWith("#")) {
					continue;
				}
				System.out.println("> " + line.trim());
				// the rest of the line after the step's name
				String rest = line.trim().substring(t[0].length()).trim();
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
				case "type":
					device.type(rest.replace("\\b", "\b"));
					break;
				case "back":
					device.back();
					break;
				case "press":
					try {
						device.press(rest);
					} catch (SecurityException e) {
						// the game's System.exit: the run ends
						System.out.println(e.getMessage());
						break play;
					}
					break;
				case "show":
					Device.show(System.out);
					break;
				default:
					throw new IllegalArgumentException("unknown step: " + line);
				}
			}
		}
		if (files != null) {
			copy(local, Paths.get(files));
		}
		System.out.println("end, on screen " + device.screen().getClass().getSimpleName());
	}

	/** Copies the files of one folder into another, if it has any. */
	private static void copy(Path from, Path to) throws IOException {
		File[] found = from.toFile().listFiles(File::isFile);
		if (found == null) {
			return;
		}
		Files.createDirectories(to);
		for (File f : found) {
			Files.copy(f.toPath(), to.resolve(f.getName()), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
