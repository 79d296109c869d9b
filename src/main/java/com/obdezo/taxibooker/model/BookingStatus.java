/*
 * Holds a booking's status and connects it to RemoteTask. creating and cancelling move the booking
 * into an in-progress status and report the task as started, and setRemoteTaskResult copies in the
 * finished status and reports the task as finished. The class also maps statuses to display text,
 * says whether a booking is active or can be cancelled, and parcels the status as its ordinal.
 */
package com.obdezo.taxibooker.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.obdezo.taxibooker.R;

public class BookingStatus extends RemoteTask implements Parcelable {

    private BookingStatusEnum _Status;

    public BookingStatus(final BookingStatusEnum status) {
        _Status = status;
    }

    /**
     * Shares the enum constant, which is immutable, so the two objects do not affect each other.
     */
    public BookingStatus(final BookingStatus copy) {
        _Status = copy._Status;
    }

    public BookingStatus(final Parcel source) {
        readFromParcel(source);
    }

    /**
     * Looks up localized text. Zero and Unknown both fall to the unknown string here, whereas
     * BookingStatusEnum.description gives Zero an empty string.
     */
    public String description() {
        final Resources Res = TaxiBookerModel.instance().resources();

        String text;
        switch (_Status) {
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
            default:
                text = Res.getString(R.string.unknown);
                break;
        }

        return text;
    }

    /**
     * Active means Pending, PickedUp or Accepted. BookingHistory uses this to decide which
     * bookings go in its active list and index.
     */
    public boolean isActive() {
        boolean result;

        switch (_Status) {
            case Pending:
            case PickedUp:
            case Accepted:
                result = true;
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * Narrower than isActive: a PickedUp booking is active but cannot be cancelled.
     */
    public boolean canCancel() {
        boolean result;

        switch (_Status) {
            case Pending:
            case Accepted:
                result = true;
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    public void creating() {
        _Status = BookingStatusEnum.Creating;
        this.remoteTaskStateChangedTo(RemoteTaskState.Started);
    }

    public void cancelling() {
        _Status = BookingStatusEnum.Cancelling;
        this.remoteTaskStateChangedTo(RemoteTaskState.Started);
    }

    @Override
    public void setRemoteTaskResult(Object result) {
        _Status = ((BookingStatus) result).status();
        this.remoteTaskStateChangedTo(RemoteTaskState.Finished);
    }

    /**
     * Same set as isActive, so the in-progress statuses Creating and Cancelling return false.
     */
    public boolean doesRequireRemoteUpdate() {
        return isActive();
    }

    public BookingStatusEnum status() {
        return _Status;
    }

    public void setStatus(BookingStatusEnum status) {
        _Status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Decodes the ordinal that writeToParcel wrote. Both sides must use the same enum declaration
     * order.
     */
    public void readFromParcel(Parcel source) {
        _Status = BookingStatusEnum.values()[source.readInt()];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_Status.ordinal());
    }

    public static final Parcelable.Creator<BookingStatus> CREATOR = new Parcelable.Creator<BookingStatus>() {

        @Override
        public BookingStatus[] newArray(int size) {
            return new BookingStatus[size];
        }

        @Override
        public BookingStatus createFromParcel(Parcel source) {
            return new BookingStatus(source);
        }

    };
}
