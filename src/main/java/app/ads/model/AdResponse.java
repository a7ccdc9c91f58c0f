/*
 * Gson fills ads from the service's list, and ads stays null when the field is absent.
 */
package app.ads.model;

import java.util.ArrayList;

public class AdResponse {

    public ArrayList<AdItem> ads;

    public ArrayList<AdItem> getAds() {
        return ads;
    }
}
