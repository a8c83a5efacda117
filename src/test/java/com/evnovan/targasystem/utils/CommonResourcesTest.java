/*
 * Checks CommonResources' static helpers directly under Robolectric, without launching the app.
 * The tests cover version comparison, date parsing and the one-hour freshness test, plate formats,
 * and lookups in the shared static menuVarchi list, which the gate test fills and clears.
 */
package com.evnovan.targasystem.utils;

import com.evnovan.targasystem.models.TSVarchiUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules that the jobs rest on: the update check, the server-status dates, plate types and gate lookups. */
@RunWith(RobolectricTestRunner.class)
public class CommonResourcesTest {

    @Test
    public void versionCompareOrdersDottedNumbers() {
        assertTrue(CommonResources.versionCompare("2.10.4", "2.10.5") < 0);
        // Parts compare as numbers, not as text, so 10 beats 9.
        assertTrue(CommonResources.versionCompare("2.10.4", "2.9.9") > 0);
        assertEquals(0, CommonResources.versionCompare("2.10.4", "2.10.4"));
        // A version with fewer parts counts as lower when its shared parts are equal.
        assertTrue(CommonResources.versionCompare("2.10", "2.10.1") < 0);
    }

    @Test
    public void serverStatusDatesAreFreshOnlyWithinTheHour() {
        Date parsed = CommonResources.getDateFromFormat("2024/03/05 10:20:30", "yyyy/MM/dd HH:mm:ss");
        java.util.Calendar expected = java.util.Calendar.getInstance();
        // clear zeroes the milliseconds too, so the expected value matches the parsed one exactly.
        expected.clear();
        expected.set(2024, java.util.Calendar.MARCH, 5, 10, 20, 30);
        assertEquals(expected.getTime(), parsed);
        // A string that does not fit the pattern gives null instead of throwing.
        assertNull(CommonResources.getDateFromFormat("not a date", "yyyy/MM/dd HH:mm:ss"));
        // Ten minutes ago is fresh and two hours ago is not; null is never fresh.
        assertTrue(CommonResources.isDateLessOneHour(new Date(System.currentTimeMillis() - 10 * 60_000)));
        assertFalse(CommonResources.isDateLessOneHour(new Date(System.currentTimeMillis() - 2 * 3600_000)));
        assertFalse(CommonResources.isDateLessOneHour(null));
        assertTrue(CommonResources.isStringADate("2024/03/05"));
        assertFalse(CommonResources.isStringADate("SI"));
        // A string that is not a date is returned unchanged.
        assertEquals("NO", CommonResources.getStringFromDateParse("NO"));
    }

    @Test
    public void manualTypeFollowsThePlateFormat() {
        // Each plate format maps to its own code, and a string that fits no format gives 0.
        assertEquals(1, CommonResources.getManualTypeFromPlate("AB123CD"));
        assertEquals(2, CommonResources.getManualTypeFromPlate("AB12345"));
        assertEquals(3, CommonResources.getManualTypeFromPlate("XA123BC"));
        assertEquals(4, CommonResources.getManualTypeFromPlate("X2B4F6"));
        assertEquals(0, CommonResources.getManualTypeFromPlate("123"));
    }

    @Test
    public void gateIndexIsThePositionInTheMenu() {
        // menuVarchi is static, so it is cleared before and after to keep this test independent of
        // the others.
        CommonResources.menuVarchi.clear();
        TSVarchiUser first = new TSVarchiUser();
        first.id = 7;
        TSVarchiUser second = new TSVarchiUser();
        second.id = 3;
        CommonResources.menuVarchi.add(first);
        CommonResources.menuVarchi.add(second);
        // The index is the position in the list, not the id: id 7 was added first and gives 0. An
        // unknown id gives -1 from the index lookup and null from the menu lookup.
        assertEquals(0, CommonResources.getVarcoIndex(7));
        assertEquals(1, CommonResources.getVarcoIndex(3));
        assertEquals(-1, CommonResources.getVarcoIndex(9));
        assertEquals(second, CommonResources.getVarcoFromMenu(3));
        assertNull(CommonResources.getVarcoFromMenu(9));
        CommonResources.menuVarchi.clear();
    }
}
