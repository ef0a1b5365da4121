/*
 * Boots the full program once with a temporary home and writes a one-entry BergePos.db into its
 * service folder. The first two tests call loc_service's conversions, distances and searches
 * directly. The third sets a home position and locator on the main page on the FX thread. It then
 * checks the distance label, the OSM page's shapes and the route profile that the locator's text
 * change updates, and that an invalid locator clears them. It finally turns the two view options
 * off again.
 */
package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import anywheresoftware.b4a.objects.collections.Map;

/** Locators, distances and reference positions through loc_service, and what it shows on the pages. */
class LocServiceTest extends FxTestBase {
	/**
	 * Static so that startProgram and all tests share one home.
	 */
	@TempDir
	static Path home;

	@BeforeAll
	static void start() throws Exception {
		startProgram(home);
		// bergePos writes to starter._pfad_service, so it runs after startProgram has started the
		// program with this home.
		bergePos("Berg, Lat, Lon, Cmt, Loc, Ele", new Object[] {"DM/BW-001", "47.8742", "8.0042", "Feldberg", "JN47AU", "1493"});
	}

	@Test
	void locatorsPositionsAndDistances() throws Exception {
		// centres of the subsquares, and back to the same locator
		String[] locs = {"JO62QM", "FN31PR", "QF56OD"};
		// Example for JO62QM: latitude 50 (O) + 2 + 12/24 (M) + 1/48 = 52.520833, and longitude 0
		// (J) + 12 + 16/12 (Q) + 1/24 = 13.375.
		double[][] centres = {{52.520833, 13.375}, {41.729167, -72.708333}, {-33.854167, 151.208333}};
		for (int i = 0; i < locs.length; i++) {
			// Lower-case input gives the same centre, so the conversion ignores case.
			Map m = loc_service._loc2latlon(locs[i].toLowerCase());
			assertEquals(centres[i][0], (Double) m.Get("b"), 1e-6, locs[i]);
			assertEquals(centres[i][1], (Double) m.Get("l"), 1e-6, locs[i]);
			// Key "b" holds latitude and "l" longitude; converting the centre back must give the
			// same six characters.
			Map back = loc_service._latlon2loc((Double) m.Get("b"), (Double) m.Get("l"));
			assertEquals(locs[i], back.Get("norm"));
			// "fine" is "norm" with more characters appended, as in JO62QM97EE.
			assertTrue(((String) back.Get("fine")).startsWith(locs[i]));
		}
		Map fine = loc_service._latlon2loc(52.53, 13.41);
		assertEquals("JO62QM", fine.Get("norm"));
		// 52.53/13.41 lies in JO62QM and is refined to ten characters.
		assertEquals("JO62QM97EE", fine.Get("fine"));

		assertTrue(loc_service._chkloc("jo62qm"));
		// Rejected: empty, letters outside the allowed range, a missing digit, the digit 0 in
		// place of the letter O, five characters, and a reference.
		for (String bad : new String[] {"", "ZZ62QM", "JO6QM", "J062QM", "JO62Q", "DM/BW-001"})
			assertFalse(loc_service._chkloc(bad), bad);

		// JO62QM to JN47AU: 643.34 km (R = 6378.137 km)
		assertEquals(643.0, loc_service._getdistloc("JO62QM", "JN47AU", false));
		// With the flag true, 643.34 km becomes the next whole km, 644.
		assertEquals(644.0, loc_service._getdistloc("JO62QM", "JN47AU", true));
		// The same locator gives equal centres and so 0.
		assertEquals(0.0, loc_service._getdistloc("JO62QM", "JO62QM", false));
	}

	@Test
	void searchFindsDbReferenceListReferenceAndLocator() throws Exception {
		Map db = loc_service._searchloc("DM/BW-001");
		// A BergePos.db hit returns the stored strings ("47.8742"), while a list hit returns
		// Doubles computed from its locator.
		assertEquals(true, db.Get("FoundInDB"));
		assertEquals("JN47AU", db.Get("loc"));
		assertEquals("47.8742", db.Get("lat"));
		assertEquals("Feldberg", db.Get("cmt"));
		// DM/BW-002 is only in the gma_locator list: JN37WT, its position from the locator
		Map list = loc_service._searchloc("DM/BW-002");
		assertEquals(false, list.Get("FoundInDB"));
		assertEquals("JN37WT", list.Get("loc"));
		assertEquals(47.8125, (Double) list.Get("lat"), 1e-6);
		assertEquals(7.875, (Double) list.Get("lon"), 1e-6);
		Map loc = loc_service._searchloc("JO62QM");
		assertEquals("JO62QM", loc.Get("loc"));
		assertEquals(52.520833, (Double) loc.Get("lat"), 1e-6);
		for (String unknown : new String[] {"XY/ZZ-999", "irgendwo"}) {
			Map none = loc_service._searchloc(unknown);
			assertEquals(false, none.Get("FoundInDB"));
			assertFalse(none.ContainsKey("loc"), unknown);
		}
		// Every search has closed BergePos.db again: no descriptor of this process still points at
		// it.
		assertEquals(0, openHandles(Path.of(starter._pfad_service, "BergePos.db")));
	}

	@Test
	void statusShowsDistanceMapAndProfileAndClearsThem() throws Exception {
		// The main page of the program started in start().
		b4xmainpage mp = b4xpages._mainpage();
		onFx(() -> {
			main._setuppage._box_setup_lat.setText("50.0");
			main._setuppage._box_setup_lon.setText("10.0");
			mp._lbl_vomberg.setText("");
			mp._lbl_zumberg.setText("");
			mp._view_karte.setChecked(true);
			mp._view_profil.setChecked(true);
			mp._lbl_locator_in.setText("JO62QM"); // raises TextChanged: _setlocstatus
			return null;
		});
		// 366.0 km on a bearing of 38.7° from 50/10 to the centre of JO62QM
		assertEquals("366km, 39°", mp._lbl_dist.getText());
		// Four shapes, as OsmKarteTest shows for a drawn route: the line and three pins.
		assertEquals(4, main._page_osm_karte._fmap.fShapes.getSize());
		page_streckenprofil p = main._page_streckenprofil;
		assertEquals(52.520833, p._zlatd, 1e-6);
		// The bearing of 38.7° is kept rounded, as 39.
		assertEquals(39, p._winkel);
		assertEquals("Strecke: 366 km, Richtung: 39°", p._lbl_chart.getText());

		onFx(() -> {
			// An invalid locator clears the label, the map shapes and the chart text.
			mp._lbl_locator_in.setText("ZZ62QM");
			return null;
		});
		assertEquals("", mp._lbl_dist.getText());
		assertEquals(0, main._page_osm_karte._fmap.fShapes.getSize());
		assertEquals("", p._lbl_chart.getText());
		onFx(() -> {
			// Turns off the view options this test switched on.
			mp._view_karte.setChecked(false);
			mp._view_profil.setChecked(false);
			return null;
		});
	}
}
