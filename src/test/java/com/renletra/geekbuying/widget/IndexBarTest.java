/*
 * Checks that IndexBar.setSourceData with sorting on gives each entry a first-letter tag and sorts
 * the given list in place. Letters are tagged regardless of case, and entries that do not start
 * with a letter go last under "#".
 */
package com.renletra.geekbuying.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.renletra.geekbuying.widget.indexview.bean.IndexableEntity;
import com.renletra.geekbuying.widget.indexview.widget.IndexBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IndexBarTest {

    @Test
    public void sourceDataIsTaggedByFirstLetterAndSortedWithOthersLast() {
        // A mutable ArrayList, because the order asserted below is read back from this same list
        // after setSourceData.
        List<Entry> entries = new ArrayList<>(Arrays.asList(
                new Entry("zambia"), new Entry("1 Other"), new Entry("Albania"), new Entry("Brazil")));
        new IndexBar(RuntimeEnvironment.getApplication()).setNeedSort(true).setSourceData(entries);

        StringBuilder order = new StringBuilder();
        for (Entry entry : entries) {
            order.append(entry.getSuspensionTag()).append(':').append(entry.getTarget()).append(' ');
        }
        // Lowercase "zambia" is tagged Z, and "1 Other" starts with a digit, so it gets "#" and
        // goes after every letter.
        assertEquals("A:Albania B:Brazil Z:zambia #:1 Other ", order.toString());
    }

    /**
     * Supplies only the text to index; the suspension tag is filled in by IndexBar.
     */
    private static class Entry extends IndexableEntity {
        private final String name;

        Entry(String name) {
            this.name = name;
        }

        @Override
        public String getTarget() {
            return name;
        }
    }
}
