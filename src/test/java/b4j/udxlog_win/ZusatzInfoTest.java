/*
 * Exercises service_zusatz_info's per-call lists (Name, Locator, QSL): import from text files,
 * lookup, save, delete, export and deleting a whole list. Results come back through subs such as
 * main's get_Z_Info_Fin and the Setup Page's Z_Info_Service_Import_Fin. answer therefore registers
 * a Waiter for the next call of that sub on the target's BA, and it does so in the same FX call
 * that starts the action. start resets the module, loads the three maps into starter, gives main a
 * bare page_setup with its own FxBA and imports namen.txt, so every test begins with three names.
 */
package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.FxBA;

/** service_zusatz_info as the main page, the Setup Page and starter call it. */
class ZusatzInfoTest extends FxTestBase {
	@TempDir
	Path dir;

	/** Takes the arguments of the next call of a sub, as a waiting sub of the program would. */
	static class Waiter extends BA.ResumableSub {
		/**
		 * volatile because resume runs on the FX thread while the test thread polls args.
		 */
		volatile Object[] args;

		public void resume(BA ba, Object[] result) {
			args = result;
		}
	}

	/** Runs start on the message loop and returns the arguments of the next call of sub on target. */
	static Object[] answer(String sub, Object target, Callable<Object> start) throws Exception {
		Waiter w = new Waiter();
		onFx(() -> {
			// The Waiter is registered before start runs, in the same FX call, so a result
			// delivered while start is running is not missed.
			Common.WaitFor(sub, BA.forTarget(target), w, null);
			return start.call();
		});
		waitUntil(() -> w.args != null, 5000);
		return w.args;
	}

	/** What reaches main.get_Z_Info_Fin for the lookup. */
	static String info(String was, String call) throws Exception {
		return (String) answer("get_Z_Info_Fin", main.class, () -> {
			service_zusatz_info._get_z_info(was, call);
			return null;
		})[0];
	}

	/** Imports the file and returns the counts that reach the Setup Page's Z_Info_Service_Import_Fin. */
	Object[] importFile(String was, String name) throws Exception {
		return answer("Z_Info_Service_Import_Fin", main._setuppage, () -> {
			service_zusatz_info._import(was, dir.toString(), name);
			return null;
		});
	}

	static String sorted(anywheresoftware.b4a.objects.collections.Map m) {
		// A TreeMap sorts the keys, so the text does not depend on the map's order.
		return new java.util.TreeMap<Object, Object>(m.getObject()).toString();
	}

	@BeforeEach
	void start() throws Exception {
		onFx(() -> {
			service_zusatz_info._process_globals();
			starter._pfad_service = dir.toString();
			// as starter._start_genlisten loads them
			starter._callname = service_zusatz_info._readmapnamen("Name");
			starter._callloc = service_zusatz_info._readmapnamen("Locator");
			starter._callqsl = service_zusatz_info._readmapnamen("QSL");
			main._setuppage = new page_setup();
			// The page needs its own BA so that answer can reach it through BA.forTarget.
			main._setuppage.ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.page_setup", main._setuppage);
			return null;
		});
		// The # line is skipped, and =, ": " and a space all separate call from name. OE/F5ZZ/P is
		// stored as F5ZZ, and DK9XX= has no name, which gives the counts 3 stored and 1 as the
		// second count.
		Files.writeString(dir.resolve("namen.txt"), "#Call:Name\nDL1ABC=Hans\ndl2xyz: Eva\nOE/F5ZZ/P Jean\nDK9XX=\n");
		assertArrayEquals(new Object[] {3, 1}, importFile("Name", "namen.txt"));
	}

	@Test
	void importAndLookup() throws Exception {
		assertEquals("{DL1ABC=Hans, DL2XYZ=Eva, F5ZZ=Jean}", sorted(starter._callname));
		assertEquals("Hans", info("Name", "DL1ABC"));
		// Lookups ignore case and take the call out of a suffix such as /p or a prefix such as
		// EA/; an unknown call gives "-".
		assertEquals("Hans", info("Name", "dl1abc/p"));
		assertEquals("Eva", info("Name", "EA/DL2XYZ"));
		assertEquals("Jean", info("Name", "f5zz"));
		assertEquals("-", info("Name", "DL9ZZZ"));
		// Each list is separate, so a call in the Name list has no entry in the Locator list.
		assertEquals("-", info("Locator", "DL1ABC"));
	}

	@Test
	void saveAndDeleteCall() throws Exception {
		onFx(() -> {
			service_zusatz_info._save_z_info("Name", "dl1abc/m", "Johann");
			service_zusatz_info._save_z_info("Locator", "DL1ABC", "JO62QM");
			// Saving and deleting normalize the call as lookups do, so dl1abc/m replaces DL1ABC
			// and DL2XYZ/P removes DL2XYZ.
			service_zusatz_info._deletecall("Name", "DL2XYZ/P");
			return null;
		});
		assertEquals("Johann", info("Name", "DL1ABC"));
		assertEquals("JO62QM", info("Locator", "dl1abc"));
		assertEquals("-", info("Name", "DL2XYZ"));
		assertEquals("{DL1ABC=Johann, F5ZZ=Jean}", sorted(starter._callname));
		assertEquals("{DL1ABC=JO62QM}", sorted(starter._callloc));
	}

	@Test
	void exportImportAndDeleteList() throws Exception {
		assertTrue(onFx(() -> service_zusatz_info._export("Name", dir.toString(), "export.txt")));
		// The export writes the Java properties file format.
		assertTrue(Files.readString(dir.resolve("export.txt")).startsWith("#Java Property File Format"));
		onFx(() -> {
			service_zusatz_info._save_z_info("QSL", "DL1ABC", "via Buro");
			// a first call after the start: no lookup has run yet
			service_zusatz_info._process_globals();
			// Deleting the Name list empties starter._callname, so lookups give "-".
			service_zusatz_info._deletedb("Name");
			return null;
		});
		assertEquals("-", info("Name", "DL1ABC"));
		assertEquals(0, starter._callname.getSize());
		// Reimporting the export stores all three names, and the second count is 0 because the
		// export has no empty entries.
		assertArrayEquals(new Object[] {3, 0}, importFile("Name", "export.txt"));
		assertEquals("{DL1ABC=Hans, DL2XYZ=Eva, F5ZZ=Jean}", sorted(starter._callname));

		onFx(() -> service_zusatz_info._deletedb("QSL"));
		assertEquals("-", info("QSL", "DL1ABC"));
		// Deleting QSL empties only that list, and the Name list keeps its three entries.
		assertEquals(0, starter._callqsl.getSize());
		assertEquals("Hans", info("Name", "DL1ABC"));
		assertEquals(3, starter._callname.getSize());
	}
}
