/*
 * Lists the booking states and gives each one a localized label from the app's string resources.
 */
package com.obdezo.taxibooker.model;

import android.content.res.Resources;

import com.obdezo.taxibooker.R;

public enum BookingStatusEnum {

    /**
     * BookingStatus parcels these by ordinal, so reordering or inserting constants changes which
     * state an integer maps to. Zero has ordinal 0.
     */
    Zero,
    Pending,
    PickedUp,
    Completed,
    Cancelled,
    NoPickup,
    Accepted,
    Unknown,
    New,
    Creating,
    Cancelling;

    public String description() {
        final Resources Res = TaxiBookerModel.instance().resources();
        
        String text;
        switch (this) {
            case PickedUp:
                text = Res.getString(R.string.picked_up);
                break;
            case Pending:
                text = Res.getString(R.string.pending);
                break;
            case Completed:
                text = Res.getString(R.string.completed);
                break;
            case Cancelled:
                text = Res.getString(R.string.cancelled);
                break;
            case NoPickup:
                text = Res.getString(R.string.no_pickup);
                break;
            case Accepted:
                text = Res.getString(R.string.accepted);
                break;
            case New:
                text = Res.getString(R.string.new_booking);
                break;
            case Creating:
                text = Res.getString(R.string.creating);
                break;
            case Cancelling:
                text = Res.getString(R.string.cancelling);
                break;
            // Zero gets an empty label instead of the unknown text; Unknown itself falls through
            // to the default branch.
            case Zero:
                text = "";
                break;
            default:
                text = Res.getString(R.string.unknown);
                break;
        }

        return text;
    }
}
