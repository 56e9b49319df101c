/*
 * Extends BrandModel with a studyBrand flag read from JSON, and gives stores three orderings. A
 * distance comparator counts a missing location as 0. A name comparator ignores case. The natural
 * compareTo also orders by distance, but with its own rule for missing locations.
 */
package com.fenvalio.datamodel;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Comparator;

public class StoreModel extends BrandModel implements Serializable, Comparable<StoreModel> {
    
    private static final long serialVersionUID = 1L;

    @SerializedName("studyBrand")
    public int studyBrand;
    
    
    /**
     * The distances are local to each compare, so a store with no location is treated as
     * distance 0.
     */
    public static Comparator<StoreModel> storeDistanceComparator = new Comparator<StoreModel>() {

        public int compare(StoreModel model1, StoreModel model2) {
            
        	double storeDistance1 = 0;
        	double storeDistance2 = 0;
        	
        	if (model1.location != null)
        		storeDistance1 = model1.location.distance;
        	
        	if (model2.location != null)
        		storeDistance2 = model2.location.distance;
        	
            return Double.compare(storeDistance1, storeDistance2);
        }
    };
    
    /**
     * Lowercases both names, so "Apple" and "apple" tie. Names must be non-null.
     */
    public static Comparator<StoreModel> storeNameComparator = new Comparator<StoreModel>() {

        public int compare(StoreModel model1, StoreModel model2) {
            
            String storeName1 = model1.name.toLowerCase();
            String storeName2 = model2.name.toLowerCase();
            
            return storeName1.compareTo(storeName2);
        }
    };
    
    /**
     * Returns 0 when either location is null; otherwise the sign of the difference, e.g. 5.9 vs 3.0
     * gives 1.
     */
    public int compareTo(StoreModel compareModel) {
    	
    	Log.i("SORT", " Step 1");
        double compareDistance = 0;
        double distance = 0;
        // This differs from storeDistanceComparator. There, a store without a location sorts as
        // distance 0. Here, if this store has no location, the result stays 0, a tie.
        if (compareModel.location != null){
        	Log.i("SORT", " Step 3");
        	compareDistance = compareModel.location.distance;
        	Log.i("SORT", " Step 4");
        	if (location != null){
        		distance = Double.compare(location.distance, compareDistance);
        	}
        	Log.i("SORT", " Step 5");
        }
        Log.i("SORT", " Step 6");
        return (int) distance;
    }
}
