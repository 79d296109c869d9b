/*
 * Application entry point that only runs TaxiBookerApplication's own start-up work.
 */
package com.obdezo.deltataxis;

import com.obdezo.taxibooker.TaxiBookerApplication;

public class ApplicationEx extends TaxiBookerApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
