/*
 * Starts a zone server on a free port over a temporary candle file and points quavolia.server at
 * it. Before each test it rewrites the candles and opens a fresh hotZones window. Each test drives
 * that window by reading its private Swing fields through reflection and clicking or setting them
 * on the event dispatch thread. Results that arrive later are polled until they match or five
 * seconds pass, then asserted. After each test every frame is disposed.
 */
package quavolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.Frame;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import zoneserver.ZoneServer;

/** Drives the Hot Zones window against the stand-in zone server. */
public class HotZonesTest {

    static final LocalDate TODAY = LocalDate.now();
    static Path candles;
    static HttpServer server;
    hotZones hz;

    @BeforeClass
    public static void startServer() throws Exception {
        candles = Files.createTempFile("candles", ".csv");
        // Port 0 lets the system choose a free port, and the real one is read back from getAddress
        // for the property.
        server = ZoneServer.start(0, candles);
        // Backend reads this property on every request, so it must be set before any window
        // fetches.
        System.setProperty("quavolia.server", "http://localhost:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /** Four zones: TCS 20 days ago, INFY 10 days ago, INFY and TCS today. */
    @Before
    public void open() throws Exception {
        // Candles pair as base then leg. Today's INFY 10:00 base has range 4 and body 1, and the
        // 11:15 leg has body 9, at least twice 4, so the zone lasts 75 minutes, "1 hr 15 min".
        Files.write(candles, Arrays.asList(
                "INFY," + TODAY.minusDays(10) + ",09:15,1500,1504,1498,1501",
                "INFY," + TODAY.minusDays(10) + ",09:30,1501,1516,1500,1515",
                "INFY," + TODAY + ",10:00,1510,1512,1508,1509",
                "INFY," + TODAY + ",11:15,1509,1510,1499,1500",
                "TCS," + TODAY.minusDays(20) + ",09:15,3000,3006,2998,3001",
                "TCS," + TODAY.minusDays(20) + ",09:20,3001,3021,3000,3020",
                "TCS," + TODAY + ",09:15,3010,3014,3008,3011",
                "TCS," + TODAY + ",10:00,3011,3030,3010,3028"));
        // The first test reads the stock box right after this with no wait, so the items must be
        // in place once the constructor returns.
        hz = onEdt(() -> new hotZones());
    }

    @After
    public void close() throws Exception {
        onEdt(() -> {
            // This also takes the home frame a HOME click opens, so later lookups in
            // Frame.getFrames see only the new test's frames. dispose does not run the close
            // operation, so EXIT_ON_CLOSE does not end the JVM.
            for (Frame f : Frame.getFrames()) {
                f.dispose();
            }
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    <T> T field(Object o, String name) throws Exception {
        // Only fields declared in the object's own class are found, and a wrong name throws
        // NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    static <T> T onEdt(Callable<T> c) throws Exception {
        List<T> out = new ArrayList<>();
        // invokeAndWait blocks until the callable has run. A null result is still added, so get(0)
        // works for callables that return null.
        SwingUtilities.invokeAndWait(() -> {
            try {
                out.add(c.call());
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        return out.get(0);
    }

    void click(String button) throws Exception {
        AbstractButton b = field(hz, button);
        onEdt(() -> {
            b.doClick();
            return null;
        });
    }

    void select(String symbol) throws Exception {
        JComboBox<?> box = field(hz, "jComboBox1");
        onEdt(() -> {
            // For a box that is not editable, an item not in the list leaves the selection as it
            // was.
            box.setSelectedItem(symbol);
            return null;
        });
    }

    /** Waits up to five seconds for the condition. */
    static void await(Callable<Boolean> done) throws Exception {
        // The condition is checked before each sleep, and after 100 tries of 50 ms this returns
        // without throwing, so the caller's assert reports the failure.
        for (int tries = 0; tries < 100 && !done.call(); tries++) {
            Thread.sleep(50);
        }
    }

    /** Each row as "pkey duration", once they are the expected ones or the wait is over. */
    List<String> rowsAfterLoad(String... expected) throws Exception {
        JTable table = field(hz, "jTable1");
        Callable<List<String>> rows = () -> {
            List<String> out = new ArrayList<>();
            for (int r = 0; r < table.getRowCount(); r++) {
                out.add(table.getValueAt(r, 8) + " " + table.getValueAt(r, 1));
            }
            return out;
        };
        // Matching the whole list in order makes the wait cover missing rows, extra rows and row
        // order.
        await(() -> rows.call().equals(Arrays.asList(expected)));
        return rows.call();
    }

    static String zone(String symbol, LocalDate date, String time, String dur) {
        return symbol + "-" + date + "-" + time + " " + dur;
    }

    @Test
    public void startFillsStockBoxWithAllAndTheStocks() throws Exception {
        JComboBox<?> box = field(hz, "jComboBox1");
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < box.getItemCount(); i++) {
            items.add(box.getItemAt(i));
        }
        // ALL comes first, then the symbols in the sorted order of the stocks TreeMap.
        assertEquals(Arrays.asList("ALL", "INFY", "TCS"), items);
    }

    @Test
    public void forTodayLoadsOneStockThenAllStocks() throws Exception {
        // Records for each table model event whether it came on the event dispatch thread. The
        // last assert needs at least one event and all of them on that thread.
        List<Boolean> onEdt = new java.util.concurrent.CopyOnWriteArrayList<>();
        ((JTable) field(hz, "jTable1")).getModel().addTableModelListener(e -> onEdt.add(SwingUtilities.isEventDispatchThread()));
        select("INFY");
        click("jButton2");
        assertEquals(Arrays.asList(zone("INFY", TODAY, "10:00", "1 hr 15 min")), rowsAfterLoad(zone("INFY", TODAY, "10:00", "1 hr 15 min")));
        // No zero padding, so a month 3, day 5 date ends "-3-5", which the server's y-M-d pattern
        // parses.
        assertEquals(TODAY.getYear() + "-" + TODAY.getMonthValue() + "-" + TODAY.getDayOfMonth(), quavoLia.jb.glb.hdate);
        select("ALL");
        click("jButton2");
        // With today's date the INFY zone ten days back stays out.
        String[] all = {zone("INFY", TODAY, "10:00", "1 hr 15 min"), zone("TCS", TODAY, "09:15", "45 min")};
        assertEquals(Arrays.asList(all), rowsAfterLoad(all));
        assertFalse(onEdt.isEmpty() || onEdt.contains(false));
    }

    @Test
    public void pickedDateClearsForTodayAndLoadsZonesFromThatDateOn() throws Exception {
        Object chooser = field(hz, "dateChooserPanel1");
        // The spinner is the chooser's first child, and setting it fires the chooser's selection
        // listeners.
        JSpinner spinner = (JSpinner) ((java.awt.Container) chooser).getComponent(0);
        Date picked = Date.from(TODAY.minusDays(10).atStartOfDay(ZoneId.systemDefault()).toInstant());
        onEdt(() -> {
            spinner.setValue(picked);
            return null;
        });
        assertFalse(((AbstractButton) field(hz, "jCheckBox1")).isSelected());
        click("jButton2");
        // From ten days back the INFY 09:15 base (range 6, body 1, leg body 14, lasting 15
        // minutes) joins today's zones. TCS's zone twenty days back stays out.
        String[] fromPicked = {zone("INFY", TODAY.minusDays(10), "09:15", "15 min"),
            zone("INFY", TODAY, "10:00", "1 hr 15 min"), zone("TCS", TODAY, "09:15", "45 min")};
        assertEquals(Arrays.asList(fromPicked), rowsAfterLoad(fromPicked));
    }

    @Test
    public void fetchPricingTakesAnAppendedCandle() throws Exception {
        Files.write(candles, Arrays.asList("INFY," + TODAY + ",11:30,1500,1502,1499,1501"),
                java.nio.file.StandardOpenOption.APPEND);
        click("jButton3");
        // There is no wait here, so the price must be stored before doClick returns.
        assertEquals("1501", quavoLia.jb.glb.stocks.get("INFY"));
    }

    @Test
    public void homeShowsHomeFrameWhoseButtonOpensHotZonesAgain() throws Exception {
        click("jButton1");
        assertFalse(hz.isVisible());
        quavoLia home = null;
        for (Frame f : Frame.getFrames()) {
            if (f instanceof quavoLia && f.isVisible()) {
                home = (quavoLia) f;
            }
        }
        // Cleared so the assert passes only for a visible window found among the frames.
        hz = null;
        AbstractButton open = field(home, "jButton1");
        onEdt(() -> {
            open.doClick();
            return null;
        });
        for (Frame f : Frame.getFrames()) {
            if (f instanceof hotZones && f.isVisible()) {
                hz = (hotZones) f;
            }
        }
        assertNotNull(hz);
    }

    @Test
    public void fireAutomaticPullsAndStopDuringSleepEndsTheLoop() throws Exception {
        ((javax.swing.JTextField) field(hz, "jTextField2")).setText("1");
        click("jButton5");
        String[] today = {zone("INFY", TODAY, "10:00", "1 hr 15 min"), zone("TCS", TODAY, "09:15", "45 min")};
        assertEquals(Arrays.asList(today), rowsAfterLoad(today));
        javax.swing.JLabel status = field(hz, "jLabel4");
        AbstractButton stop = field(hz, "jButton4");
        await(() -> status.getText().startsWith("Sleeping") && stop.isEnabled());
        assertTrue(status.getText().startsWith("Sleeping") && stop.isEnabled());
        click("jButton4");
        // Fire pressed again at once must not keep the stopped loop running.
        click("jButton5");
        // The exact spacing must match.
        await(() -> status.getText().equals(" AUTO  STOPPED  "));
        assertEquals(" AUTO  STOPPED  ", status.getText());
        assertTrue(((AbstractButton) field(hz, "jButton5")).isEnabled());
    }

    @Test
    public void durationLeavesOutZeroParts() {
        assertEquals("45 min", quavoLia.jb.get_dur(45));
        assertEquals("2 hr 15 min", quavoLia.jb.get_dur(135));
        // 1500 minutes is 1 day, 1500 / 60 % 24 = 1 hr and 0 minutes, so minutes are left out.
        assertEquals("1 day 1 hr", quavoLia.jb.get_dur(1500));
    }

    @Test
    public void unreachableServerAnswersErrorCode() {
        String server = System.getProperty("quavolia.server");
        // Nothing normally listens on port 1, so the IOException becomes the ErrorCode text.
        System.setProperty("quavolia.server", "http://localhost:1");
        try {
            assertTrue(quavoLia.jb.fetchhotzones().startsWith("ErrorCode="));
        } finally {
            // Restored even when the assert fails, so later tests still reach the server. Within
            // this method the local name hides the static server field.
            System.setProperty("quavolia.server", server);
        }
    }
}
