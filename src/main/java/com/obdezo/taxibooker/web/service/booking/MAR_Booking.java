/*
 * Converts a Booking into the request object. configureFrom writes the scalar flags, then the
 * nested references, the location array, the account block, the tip and the creation coordinate.
 * Each nested part is written only when its source is present. Everything sits in one try, so the
 * first failing put stops all later keys. idOnly builds the {Id} references.
 */
package com.obdezo.taxibooker.web.service.booking;

import com.obdezo.taxibooker.model.Booking;
import com.obdezo.taxibooker.model.BookingAccount;
import com.obdezo.taxibooker.model.BookingLocation;
import com.obdezo.taxibooker.model.BookingPaymentMethod;
import com.obdezo.taxibooker.utils.JSONArrayEx;
import com.obdezo.taxibooker.utils.JSONExceptionEx;
import com.obdezo.taxibooker.utils.JSONObjectEx;
import com.obdezo.taxibooker.web.service.MAR_IdAndName;
import com.obdezo.taxibooker.web.service.MAR_Location;

import java.util.Map;

/**
 * Serialises a draft booking for CreateBooking and GetFareEstimate under the keys Booking reads
 * back: Scheduled (absent for the next available taxi), EOA, PayByCreditCard, PaymentType, Fleet
 * and CarType as {Id}, Locations (each location with its LocType), Account, TipInfo,
 * CallOnApproachNumber and CreatedCoordinate. A JSONExceptionEx on put is swallowed.
 */
public class MAR_Booking extends JSONObjectEx {
    public MAR_Booking(Map map) {
        super(map);
    }

    public void configureFrom(Booking booking) {
        try {
            // Scheduled is written as "/Date(ms)/" from the epoch milliseconds of time(); a time
            // whose getTime() is 5000 gives "/Date(5000)/". It is left out when when() or time()
            // is null, as well as for the next available taxi.
            if (booking.when() != null && !booking.when().nextAvailable() && booking.when().time() != null)
                this.put("Scheduled", String.format("/Date(%d)/", booking.when().time().getTime()));
            this.put("EOA", booking.emailOnApproach());
            this.put("PayByCreditCard", booking.payByCreditCard());
            // The enum's ordinal is sent, so reordering BookingPaymentMethod constants changes the
            // number the server gets.
            if (booking.paymentMethod() != null)
                this.put("PaymentType", booking.paymentMethod().ordinal());
            this.put("CallOnApproachNumber", booking.callOnApproachNumber());

            if (booking.fleet() != null)
                this.put("Fleet", this.idOnly(booking.fleet().id()));
            if (booking.vehicleType() != null)
                this.put("CarType", this.idOnly(booking.vehicleType().id()));

            // MAR_Location writes no LocType, so it is added here from the location's own type.
            JSONArrayEx Locations = new JSONArrayEx();
            // Pickup comes first and destination second; an absent location or one without details
            // is skipped, so the array holds 0, 1 or 2 entries but Locations is always sent.
            BookingLocation[] BookingLocations = { booking.pickup(), booking.destination() };
            for (BookingLocation CurLocation : BookingLocations) {
                if (CurLocation != null && CurLocation.details() != null) {
                    MAR_Location Location = new MAR_Location();
                    Location.configureFrom(CurLocation);
                    // Like PaymentType, LocType is the ordinal of the location type.
                    Location.put("LocType", CurLocation.locationType().ordinal());
                    Locations.put(Location);
                }
            }
            this.put("Locations", Locations);

            BookingAccount Account = booking.account();
            // The account block goes only with the Account payment method and a non-null account;
            // other methods send no Account key even if an account is set.
            if (booking.paymentMethod() == BookingPaymentMethod.Account && Account != null) {
                JSONObjectEx AccountDict = new JSONObjectEx();
                AccountDict.put("AccountNumber", Account.accountNumber());
                AccountDict.put("Pin", Account.pin());
                AccountDict.put("UserNumber", Account.userNumber());
                AccountDict.put("UserPin", Account.userPin());
                AccountDict.put("OrderNumber", Account.orderNumber());
                MAR_IdAndName CostCentre = new MAR_IdAndName((new JSONObjectEx()).getMap());
                CostCentre.setId(Account.costCentre().id());
                CostCentre.setName(Account.costCentre().name());
                AccountDict.put("CostCentre", CostCentre);
                this.put("Account", AccountDict);
            }

            if (booking.tipInfo() != null) {
                JSONObjectEx Tip = new JSONObjectEx();
                Tip.put("Id", booking.tipInfo().id());
                Tip.put("Amount", booking.tipInfo().amount());
                this.put("TipInfo", Tip);
            }

            if (booking.createdCoordinate().isValidCoords()) {
                JSONObjectEx Coord = new JSONObjectEx();
                Coord.put("Lat", booking.createdCoordinate().latitude());
                Coord.put("Lng", booking.createdCoordinate().longitude());
                this.put("CreatedCoordinate", Coord);
            }
        }
        catch (JSONExceptionEx e) {
        }
    }

    /**
     * Fleet and CarType go as references with an Id and no Name.
     */
    private MAR_IdAndName idOnly(int id) {
        MAR_IdAndName Reference = new MAR_IdAndName((new JSONObjectEx()).getMap());
        Reference.setId(id);
        return Reference;
    }
}
