/*
 * Checks the brand list reached by choosing "Saw an ad": its rows, a search by name, and the
 * write-in path for a brand that is not listed. brands() logs in, opens AddActivity, taps the
 * activity and waits for the brand list to load, and both tests start from that screen. The last
 * row, "Add a brand", stays after filtering and leads to AddLocationActivity.
 */
package com.fenvalio.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.SearchView;

import com.fenvalio.activity.AddLocationActivity;
import com.fenvalio.addactivity.AddActivity;
import com.fenvalio.brandlist.BrandListActivity;
import com.fenvalio.collateral.CollateralActivity;
import com.shopalongapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;

public class BrandListTest extends RecordingTestCase {

    private BrandListActivity brands() throws Exception {
        logIn();
        AddActivity add = Robolectric.buildActivity(AddActivity.class).setup().get();
        waitFor("the activities", () -> !add.getDataSource().isLoading());
        clickRow(add.getListView(), "Saw an ad");
        BrandListActivity brands = next(add, BrandListActivity.class);
        waitFor("the brands", () -> !brands.getDataSource().isLoading());
        return brands;
    }

    @Test
    public void theActivitysBrandsAreListedAndSearchedByName() throws Exception {
        BrandListActivity brands = brands();
        assertEquals(Arrays.asList("Acme Cola", "Brightside Cereal", "Crunchy Chips", "Add a brand"),
                rows(brands.getListView()));
        // The SearchView sits in the action bar, so it is found by walking the window's decor view
        // rather than by id; false sets the query without submitting it.
        find(brands.getWindow().getDecorView(), SearchView.class).setQuery("br", false);
        // Advancing the main looper's clock by 100 ms runs tasks the query change posted with a
        // delay up to that long, before the test waits for the data source to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor("the search", () -> !brands.getDataSource().isLoading());
        // "br" matches only "Brightside Cereal" among these brands, while the write-in row
        // remains.
        assertEquals(Arrays.asList("Brightside Cereal", "Add a brand"), rows(brands.getListView()));
        clickRow(brands.getListView(), "Brightside Cereal");
        assertEquals(11, model(started(brands, CollateralActivity.class)).getSelectedStoreORBrand().id);
    }

    @Test
    public void aWrittenInBrandNeedsAName() throws Exception {
        BrandListActivity brands = brands();
        clickRow(brands.getListView(), "Add a brand");
        AddLocationActivity writeIn = next(brands, AddLocationActivity.class);
        // Next with an empty name must show the alert and keep the screen open; only after a name
        // is typed does it continue to CollateralActivity.
        writeIn.findViewById(R.id.bottom_next_button).performClick();
        assertEquals(writeIn.getString(R.string.location_name_empty_text), alertMessage());
        assertFalse(writeIn.isFinishing());
        ((EditText) writeIn.findViewById(R.id.locationName_field)).setText("Dairy Dream");
        writeIn.findViewById(R.id.bottom_next_button).performClick();
        CollateralActivity collateral = next(writeIn, CollateralActivity.class);
        waitFor("the submit", () -> !fragment(collateral).getDataSource().isLoading());
        assertEquals(Arrays.asList("Answer Questions", "What did the ad say?"), rows(fragment(collateral).getListView()));
        // The written-in name reaches the server as the recorded activity's brandName.
        assertEquals("Dairy Dream", submitted().get("brandName").getAsString());
    }
}
