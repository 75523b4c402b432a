package com.evledor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /** Store is a process-wide singleton; each test gets a new application and database. */
    @Before
    public void freshStore() {
        ReflectionHelpers.setStaticField(Store.class, "instance", null);
    }

    private static Api.Detail detail(int id, String title) {
        Api.Detail d = new Api.Detail();
        d.id = id;
        d.title = title;
        return d;
    }

    @Test
    public void bookmarksAreNewestFirstAndASecondSaveReplaces() throws Exception {
        Store store = Store.get(RuntimeEnvironment.getApplication());
        store.save(detail(1, "one"));
        Thread.sleep(2);
        store.save(detail(2, "two"));
        Thread.sleep(2);
        store.save(detail(1, "one again"));

        assertEquals(2, store.all().size());
        assertEquals("one again", store.all().get(0).title);
        assertTrue(store.isSaved(2));
        store.remove(2);
        assertFalse(store.isSaved(2));
        assertNull(store.get(2));
    }
}
