/*
 * Tests the display settings DAO against the tbl_display table. With the table emptied, reads fall
 * back to fixed values: -1 for numbers, 5 for shake sensitivity, and false for switches. Writes
 * then have nothing to update until initDisplayTheme puts a default row back. With the row
 * present, each setter changes only its own value.
 */
package com.zendevel.lock.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zendevel.lock.AppTestCase;

import org.junit.Test;

public class DisplaySettingsDaoTest extends AppTestCase {

    @Test
    public void emptyTableReadsAsUnsetAndWritesChangeNothing() {
        // Deleting every row leaves setSize and setIconOnOff with no row to update.
        new DatabaseHelper(app).getWritableDatabase().delete("tbl_display", null, null);
        dao.setSize(120);
        dao.setIconOnOff(true);
        assertEquals(-1, dao.getTheme());
        assertEquals(-1, dao.getSize());
        assertEquals(-1, dao.getMode());
        assertEquals(5, dao.getShakeSensitive());
        assertFalse(dao.isIconOnOff());
        assertFalse(dao.isShakeOnOff());

        dao.initDisplayTheme();
        // initDisplayTheme restores theme 0 and size 100, not the 120 written while the table was
        // empty.
        assertEquals(0, dao.getTheme());
        assertEquals(100, dao.getSize());
    }

    @Test
    public void writesUpdateTheDefaultRow() {
        dao.setTheme(27);
        dao.setSize(150);
        dao.setAlpha(10);
        dao.setMode(2);
        dao.setShakeSensitive(0);
        dao.setShakeOnOff(true);
        dao.setMarginOnOff(true);
        assertEquals(27, dao.getTheme());
        assertEquals(150, dao.getSize());
        assertEquals(10, dao.getAlpha());
        assertEquals(2, dao.getMode());
        assertEquals(0, dao.getShakeSensitive());
        assertTrue(dao.isShakeOnOff());
        assertTrue(dao.isMarginOnOff());
        // Icon on/off was not written, so it keeps its default false.
        assertFalse(dao.isIconOnOff());
    }
}
