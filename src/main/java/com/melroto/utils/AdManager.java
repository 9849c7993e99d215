/*
 * Builds ad requests with AdRequest.Builder and holds a MetaDataGenerator that supplies keyword
 * and test-device sets.
 */
package com.melroto.utils;

import com.google.android.gms.ads.AdRequest;

import java.util.Set;

public class AdManager {

    private static final boolean USE_TEST_DEVICES = false;

    private static final boolean USE_USER_KEYWORDS = false;


    private final MetaDataGenerator mGenerator;


    public interface MetaDataGenerator {
        Set<String> getKeywords();
        Set<String> getTestDevices();
    }

    public AdManager(MetaDataGenerator metaDataGenerator) {
        this.mGenerator = metaDataGenerator;
    }



    public AdRequest getAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // A null generator is accepted and still yields a plain request.
        if (this.mGenerator != null) {
            // keywords and test devices are currently not added to the request
        }

        return builder.build();
    }




}
