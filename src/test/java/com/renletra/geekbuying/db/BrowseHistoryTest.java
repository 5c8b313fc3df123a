/*
 * Checks the key rule of the visit history table. Visits are written with insertOrReplace and
 * carry a strId made of product id and day, so one product keeps a single row per day holding that
 * day's latest visit.
 */
package com.renletra.geekbuying.db;

import static org.junit.Assert.assertEquals;

import com.renletra.geekbuying.db.manager.DaoManager;
import com.renletra.geekbuying.entities.db.HistoryEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseHistoryTest {

    /** A visit as the goods detail records it: strId is the product id and the day. */
    private static HistoryEntity visit(int productId, String day, long time) {
        HistoryEntity entity = new HistoryEntity();
        entity.setProductId(productId);
        entity.setTime(time);
        entity.setShowTime(day);
        // The product id, an underscore and the day string: two visits of one product on one day
        // produce equal strIds.
        entity.setStrId(productId + "_" + day);
        return entity;
    }

    @Test
    public void aProductKeepsOneRowPerDayWithItsLatestVisit() {
        HistoryEntityDao dao = DaoManager.getInstance().getDaoSession().getHistoryEntityDao();
        // The first two visits share a strId, so the second (time 2000) is expected to replace the
        // first. The third falls on another day and adds a row.
        dao.insertOrReplace(visit(42, "2020-01-05", 1000));
        dao.insertOrReplace(visit(42, "2020-01-05", 2000));
        dao.insertOrReplace(visit(42, "2020-01-06", 3000));

        // Ordering by time puts the surviving same-day row first and the other day's row second.
        List<HistoryEntity> rows = dao.queryBuilder().orderAsc(HistoryEntityDao.Properties.Time).list();
        assertEquals(2, rows.size());
        assertEquals(2000, rows.get(0).getTime());
        assertEquals("42_2020-01-06", rows.get(1).getStrId());
    }
}
