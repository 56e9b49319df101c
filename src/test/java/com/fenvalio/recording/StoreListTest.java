/*
 * Tests the store list for a shopping trip end to end. It checks the default order by distance,
 * filters with a search query, and switches between name and distance order through menu items 1
 * and 2. Picking a row then opens the collateral screen with that store in the model. Each change
 * reloads the data source asynchronously, so every step waits for loading to finish before reading
 * rows.
 */
package com.fenvalio.recording;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SearchView;

import com.fenvalio.collateral.CollateralActivity;
import com.fenvalio.datamodel.ActivityModel;
import com.fenvalio.storelist.StoreListActivity;
import com.shopalongapp.R;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class StoreListTest extends RecordingTestCase {

    @Test
    public void storesNearTheDeviceAreListedSearchedAndSorted() throws Exception {
        StoreListActivity stores = shoppingTripStores();
        // The trailing "Add a location" row stays last in every order and after the search, and it
        // has no distance text, hence the null in the distance column.
        List<String> byDistance = Arrays.asList("Green Grocer Market", "Corner Deli", "Riverside Foods", "Add a location");
        assertEquals(byDistance, rows(stores.getListView()));
        assertEquals(Arrays.asList("0.4 mi", "0.5 mi", "3.5 mi", null), column(stores.getListView(), R.id.txt_distance));

        SearchView search = find(stores.getWindow().getDecorView(), SearchView.class);
        search.setQuery("co", false);
        // Advances the main looper's clock by 100 ms so that work the query change posted with a
        // delay runs before the load is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor("the search", () -> !stores.getDataSource().isLoading());
        assertEquals(Arrays.asList("Corner Deli", "Add a location"), rows(stores.getListView()));

        shadowOf(stores).clickMenuItem(1);
        waitFor("sorting by name", () -> !stores.getDataSource().isLoading());
        assertEquals(Arrays.asList("Corner Deli", "Green Grocer Market", "Riverside Foods", "Add a location"),
                rows(stores.getListView()));
        shadowOf(stores).clickMenuItem(2);
        waitFor("sorting by distance", () -> !stores.getDataSource().isLoading());
        assertEquals(byDistance, rows(stores.getListView()));

        clickRow(stores.getListView(), "Corner Deli");
        ActivityModel model = model(started(stores, CollateralActivity.class));
        // Id 32 is the one the test server gives Corner Deli; the name check alongside it shows
        // the tapped row, not merely some store, reached the model.
        assertEquals(32, model.getSelectedStoreORBrand().id);
        assertEquals("Corner Deli", model.getSelectedStoreORBrand().name);
    }
}
