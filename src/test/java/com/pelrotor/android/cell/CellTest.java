/*
 * Tests the Kotlin top-level functions getCellId and getLac against ShadowTelephonyManager. It
 * also tests UserAgentCache.fetchUserAgent. setUp gets the TelephonyManager and its shadow and
 * clears the cached user agent, so each test starts uncached. Tests set the cell-info list and the
 * legacy cell location, then check asserts both functions at once.
 */
package com.pelrotor.android.cell;

import static com.pelrotor.android.cell.CellIdKt.getCellId;
import static com.pelrotor.android.cell.CellIdKt.getLac;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowWebSettings.setDefaultUserAgent;

import android.telephony.CellIdentityCdma;
import android.telephony.CellInfoCdma;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.jaltero.valentinedayvideomaker.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CellTest {
    private TelephonyManager tm;
    private ShadowTelephonyManager st;

    @Before
    public void setUp() {
        tm = getApplication().getSystemService(TelephonyManager.class);
        st = shadowOf(tm);
        UserAgentCache.setUserAgent(null);
    }

    @Test // getCellId/getLac: a GSM cell info gives cid and LAC ahead of the legacy location
    public void gsmInfo() {
        st.setAllCellInfo(asList(CellInfoGsmBuilder.newBuilder()
                .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setCid(42).setLac(7).build()).build()));
        st.setCellLocation(gsm(1, 2));
        check(42, 7);
    }

    @Test // a CDMA cell info gives the base station id; its LAC is the legacy one, -1 unless GSM
    public void cdmaInfo() {
        CellInfoCdma c = new CellInfoCdma();
        // The third argument, 9, is the base station id that check expects as the cell id.
        c.setCellIdentity(new CellIdentityCdma(1, 2, 9, 0, 0, null, null));
        st.setAllCellInfo(asList(c));
        check(9, -1);
        st.setCellLocation(gsm(5, 6));
        // Adding a legacy GSM location changes only the LAC, to its lac of 5; the CDMA cell info
        // still supplies the id.
        check(9, 5);
    }

    @Test // null, empty or other cell info: legacy GSM cid/LAC, CDMA base station, else -1
    public void legacy() {
        st.setAllCellInfo(null);
        st.setCellLocation(gsm(5, 6));
        check(6, 5);
        st.setAllCellInfo(Collections.emptyList());
        CdmaCellLocation c = new CdmaCellLocation();
        // The first argument is the base station id.
        c.setCellLocationData(9, 0, 0);
        st.setCellLocation(c);
        check(9, -1);
        st.setAllCellInfo(asList(CellInfoLteBuilder.newBuilder().build()));
        // LTE info is not used and there is no legacy location, so both values fall back to -1.
        st.setCellLocation(null);
        check(-1, -1);
    }

    @Test // fetchUserAgent: WebView default read on the main looper once, then served from the cache
    public void userAgent() throws Exception {
        setDefaultUserAgent("UA1");
        assertEquals("UA1", fetch(true));
        setDefaultUserAgent("UA2");
        // The new default is ignored because the first value is cached, and this call returns
        // without waiting.
        assertEquals("UA1", fetch(false));
    }

    /**
     * Runs the fetch on a worker thread and gives it 200 ms. Still being alive means it is blocked
     * waiting on the main looper, as on the first read. Done means it was answered from the cache.
     * The thread is a daemon so a stuck fetch cannot keep the JVM alive, and idleUntil then runs
     * the looper until it ends.
     */
    private String fetch(boolean waits) throws Exception {
        String[] r = new String[1];
        Thread t = new Thread(() -> r[0] = UserAgentCache.Companion.fetchUserAgent(getApplication()));
        t.setDaemon(true);
        t.start();
        t.join(200);
        assertEquals(waits, t.isAlive());
        Host.idleUntil(() -> !t.isAlive());
        return r[0];
    }

    private static GsmCellLocation gsm(int lac, int cid) {
        GsmCellLocation l = new GsmCellLocation();
        // setLacAndCid takes the LAC first, so gsm(5, 6) is LAC 5 and cid 6, which is why the
        // legacy test expects check(6, 5).
        l.setLacAndCid(lac, cid);
        return l;
    }

    private void check(int cid, int lac) {
        assertEquals(cid, getCellId(tm));
        assertEquals(lac, getLac(tm));
    }
}
