/*
 * Reads the country, district and city lists from GeoDao, with the database rebuilt before each
 * test. It checks their order and what empty or null input gives.
 */
package com.lanvitia.cfl.data;

import com.lanvitia.cfl.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The country, region and city pickers' data: the world table that Database fills from the
 * shipped assets/world.tsv.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoDaoTest {

    @Before
    public void freshDatabase() {
        // A new process before each test, so no database or static state carries over from an
        // earlier test.
        AppTestSupport.newProcess();
    }

    @Test
    public void countriesAreSortedWithTheUnitedStatesFirst() {
        List<String> countries = GeoDao.getCountries();
        // The United States comes first and the rest follow alphabetically.
        assertEquals(Arrays.asList("United States", "Australia", "Canada", "Mexico", "United Kingdom"), countries);
    }

    @Test
    public void aCountryListsItsDistrictsAndADistrictItsCities() {
        assertEquals(Arrays.asList("British Columbia", "Ontario", "Quebec"), GeoDao.getDistricts("Canada"));
        assertEquals(Arrays.asList("Montreal", "Quebec City"), GeoDao.getCities("Canada", "Quebec"));
    }

    @Test
    public void noCountryGivesNoDistrictsOrCities() {
        // An empty country name and a null country both give empty lists, not an exception.
        assertTrue(GeoDao.getDistricts("").isEmpty());
        assertTrue(GeoDao.getCities(null, "Quebec").isEmpty());
    }
}
