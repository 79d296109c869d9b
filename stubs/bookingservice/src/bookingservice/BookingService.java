// Stand-in for the taxi company's booking web service, for tests and local runs.
// BookingWebService: bookings, their simulated dispatch, fare estimates and account checks.
package bookingservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TimeZone;

import static bookingservice.BookingServer.withSession;
import static bookingservice.ServiceState.child;
import static bookingservice.ServiceState.coord;
import static bookingservice.ServiceState.flag;
import static bookingservice.ServiceState.number;
import static bookingservice.ServiceState.text;

final class BookingService
{
	static final String SERVICE = "BookingWebService/";
	static final String BOOKING = "booking";

	// BookingStatusEnum ordinals
	static final int PENDING = 1, PICKED_UP = 2, COMPLETED = 3, CANCELLED = 4, ACCEPTED = 6;
	// LocationAddressType, BookingLocationType and BookingPaymentMethod ordinals
	static final int FAVOURITE = 1, QUICK_LOCATION = 2, ADDRESS = 3, PLACE = 4;
	static final int PICKUP = 0, DESTINATION = 1;
	static final int PAY_BY_ACCOUNT = 3;

	private BookingService()
	{
	}

	static void register(Map<String, BookingServer.Operation> operations)
	{
		operations.put(SERVICE + "CreateBooking", withSession(BookingService::createBooking));
		operations.put(SERVICE + "CancelBooking", withSession(BookingService::cancelBooking));
		operations.put(SERVICE + "GetBookingHistory", withSession(BookingService::getBookingHistory));
		operations.put(SERVICE + "GetBookingStatusUpdate", withSession(BookingService::getBookingStatusUpdate));
		operations.put(SERVICE + "GetFareEstimate", withSession(BookingService::getFareEstimate));
		operations.put(SERVICE + "GetAccountRequiredDetails", withSession(BookingService::getAccountRequiredDetails));
		operations.put(SERVICE + "AuthenticateAccount", withSession((state, customer, request) -> {
			JsonObject Account = account(state, text(request, "accountNumber"));
			Reply Refused = refuseAccount(Account, text(request, "accountPassword"), text(request, "userNumber"), text(request, "userPassword"));
			if (Refused != null)
				return Refused;
			JsonObject Data = new JsonObject();
			Data.add("AccountNumber", Account.get("AccountNumber"));
			Data.addProperty("UserName", text(user(Account, text(request, "userNumber")), "Name"));
			return Reply.success(Data);
		}));
		operations.put(SERVICE + "GetCostCentreForAccount", withSession((state, customer, request) -> {
			JsonObject Account = account(state, text(request, "accountNumber"));
			if (Account == null)
				return Reply.error(Reply.INVALID_ACCOUNT_NUMBER, "Invalid Account Number");
			return Reply.success(Account.getAsJsonArray("CostCentres").deepCopy());
		}));
	}

	// ---- bookings ---------------------------------------------------------------------------

	private static Reply createBooking(ServiceState state, ServiceState.Customer customer, JsonObject request)
	{
		JsonObject Sent = child(request, BOOKING);
		JsonObject Dict = new JsonObject();
		ServiceState.Booking Booking = new ServiceState.Booking();
		JsonArray Locations = new JsonArray();
		double[] Pickup = null;
		for (JsonElement Each : (Sent != null && Sent.has("Locations")) ? Sent.getAsJsonArray("Locations") : new JsonArray())
		{
			JsonObject Location = location(state, customer, Each.getAsJsonObject());
			if (Location == null)
				return Reply.error(Reply.INVALID_FIELD, "An address of the booking is incomplete.");
			Locations.add(Location);
			if (number(Location, "LocType", PICKUP) == PICKUP && Pickup == null)
				Pickup = point(Location);
		}
		if (Pickup == null)
			return Reply.error(Reply.INVALID_FIELD, "The booking needs a pickup address.");
		if (number(Sent, "PaymentType", 1) == PAY_BY_ACCOUNT)
		{
			Reply Refused = refuseAccountBooking(state, child(Sent, "Account"));
			if (Refused != null)
				return Refused;
			JsonObject Account = new JsonObject();
			Account.addProperty("AccountNumber", text(child(Sent, "Account"), "AccountNumber"));
			Dict.add("Account", Account);
		}
		JsonObject Fleet = ServiceState.findById(state.list("Fleets"), "Id", text(child(Sent, "Fleet"), "Id"));
		if (Fleet == null)
			Fleet = state.list("Fleets").get(0).getAsJsonObject();
		JsonObject CarType = ServiceState.findById(Fleet.getAsJsonArray("CarTypes"), "Id", text(child(Sent, "CarType"), "Id"));
		if (CarType == null)
			CarType = Fleet.getAsJsonArray("CarTypes").get(0).getAsJsonObject();
		JsonObject Tip = ServiceState.findById(state.list("Tips"), "Id", text(child(Sent, "TipInfo"), "Id"));

		Booking._Id = state._NextBookingId++;
		Booking._Customer = customer;
		Booking._PickupLat = Pickup[0];
		Booking._PickupLng = Pickup[1];
		Booking._Dict = Dict;
		long Now = System.currentTimeMillis();
		Dict.addProperty("BookingId", Booking._Id);
		Dict.addProperty("Created", Wire.date(Now));
		if (child(Sent, "CreatedCoordinate") != null)
			Dict.add("CreatedCoordinate", child(Sent, "CreatedCoordinate").deepCopy());
		// The city is where the service runs: its UTC offsets (milliseconds) are this machine's.
		Dict.addProperty("BookingTimeCityUTCOffset", TimeZone.getDefault().getOffset(Now));
		if (Sent.has("Scheduled"))
		{
			Dict.add("Scheduled", Sent.get("Scheduled"));
			Dict.addProperty("ScheduleTimeCityUTCOffset", TimeZone.getDefault().getOffset(scheduledMillis(text(Sent, "Scheduled"), Now)));
		}
		Dict.addProperty("EOA", flag(Sent, "EOA"));
		Dict.addProperty("PayByCreditCard", flag(Sent, "PayByCreditCard"));
		Dict.addProperty("PaymentType", number(Sent, "PaymentType", 1));
		Dict.addProperty("CallOnApproachNumber", text(Sent, "CallOnApproachNumber"));
		Dict.add("Fleet", Fleet.deepCopy());
		Dict.add("CarType", CarType.deepCopy());
		Dict.add("Locations", Locations);
		if (Tip != null)
			Dict.add("TipInfo", Tip.deepCopy());
		setStatus(Booking, PENDING, "Booking " + Booking._Id + " is waiting for a taxi.", null);
		state._Bookings.put(Booking._Id, Booking);
		return Reply.success(Dict.deepCopy());
	}

	/** The milliseconds of a "/Date(ms)/" value. */
	private static long scheduledMillis(String date, long fallback)
	{
		int Start = date.indexOf('('), End = date.indexOf(')');
		try
		{
			return Long.parseLong(date.substring(Start + 1, End).replaceAll("[+-]\\d{4}$", ""));
		}
		catch (RuntimeException ex)
		{
			return fallback;
		}
	}

	private static Reply cancelBooking(ServiceState state, ServiceState.Customer customer, JsonObject request)
	{
		ServiceState.Booking Booking = state._Bookings.get(number(request, "bookingId", -1));
		if (Booking == null || Booking._Customer != customer)
			return Reply.error(Reply.INVALID_OPERATION, "No such booking.");
		int Status = (int) number(Booking._Dict, "Status", 0);
		if (Status != PENDING && Status != ACCEPTED)
			return Reply.error(Reply.INVALID_OPERATION, "Booking " + Booking._Id + " can no longer be cancelled.");
		setStatus(Booking, CANCELLED, "Booking " + Booking._Id + " has been cancelled.", null);
		return Reply.success(Booking._Dict.deepCopy());
	}

	/** The customer's bookings from fromBookingId to toBookingId (-1: to the last). */
	private static Reply getBookingHistory(ServiceState state, ServiceState.Customer customer, JsonObject request)
	{
		long From = number(request, "fromBookingId", 0);
		long To = number(request, "toBookingId", -1);
		JsonArray Bookings = new JsonArray();
		for (ServiceState.Booking Each : state._Bookings.tailMap(From, true).values())
			if (Each._Customer == customer && (To < 0 || Each._Id <= To))
				Bookings.add(Each._Dict.deepCopy());
		return Reply.success(Bookings);
	}

	/** The asked bookings, each active one moved one step on by the dispatch simulation. */
	private static Reply getBookingStatusUpdate(ServiceState state, ServiceState.Customer customer, JsonObject request)
	{
		JsonArray Bookings = new JsonArray();
		JsonArray Ids = request.has("bookingIds") ? request.getAsJsonArray("bookingIds") : new JsonArray();
		for (JsonElement Id : Ids)
		{
			ServiceState.Booking Booking = state._Bookings.get(Id.getAsLong());
			if (Booking != null && Booking._Customer == customer)
			{
				dispatchStep(state, Booking);
				Bookings.add(Booking._Dict.deepCopy());
			}
		}
		return Reply.success(Bookings);
	}

	/**
	 * Dispatch, simulated: Pending becomes Accepted with a taxi FirstTaxiMetres from the pickup;
	 * while Accepted the taxi comes StepMetres nearer at each step, and once it would reach the
	 * pickup the passenger is PickedUp; then Completed at the destination.
	 */
	static void dispatchStep(ServiceState state, ServiceState.Booking booking)
	{
		JsonObject Dispatch = state.object("Dispatch");
		JsonObject Taxi = child(booking._Dict, "Taxi");
		switch ((int) number(booking._Dict, "Status", 0))
		{
			case PENDING:
				JsonArray CarNumbers = Dispatch.getAsJsonArray("CarNumbers");
				booking._TaxiMetres = Dispatch.get("FirstTaxiMetres").getAsDouble();
				Taxi = new JsonObject();
				Taxi.addProperty("CarNumber", CarNumbers.get(state._NextCarNumber++ % CarNumbers.size()).getAsString());
				setStatus(booking, ACCEPTED, approachText(booking, Taxi), placeTaxi(Dispatch, booking, Taxi));
				break;
			case ACCEPTED:
				booking._TaxiMetres -= Dispatch.get("StepMetres").getAsDouble();
				if (booking._TaxiMetres > 0)
					setStatus(booking, ACCEPTED, approachText(booking, Taxi), placeTaxi(Dispatch, booking, Taxi));
				else
				{
					booking._TaxiMetres = 0;
					setStatus(booking, PICKED_UP, "Picked up by taxi " + text(Taxi, "CarNumber") + ".", placeTaxi(Dispatch, booking, Taxi));
				}
				break;
			case PICKED_UP:
				double[] End = null;
				for (JsonElement Each : booking._Dict.getAsJsonArray("Locations"))
					if (number(Each.getAsJsonObject(), "LocType", PICKUP) == DESTINATION)
						End = point(Each.getAsJsonObject());
				if (End != null)
					Taxi.add("Coord", coord(End[0], End[1]));
				setStatus(booking, COMPLETED, "Booking " + booking._Id + " is completed.", Taxi);
				break;
			default:
				break;
		}
	}

	private static String approachText(ServiceState.Booking booking, JsonObject taxi)
	{
		return "Taxi " + text(taxi, "CarNumber") + " is on its way, " + Math.round(booking._TaxiMetres) + " m away.";
	}

	private static void setStatus(ServiceState.Booking booking, int status, String detail, JsonObject taxi)
	{
		booking._Dict.addProperty("Status", status);
		booking._Dict.addProperty("StatusDetail", detail);
		if (taxi != null)
			booking._Dict.add("Taxi", taxi);
	}

	/** Puts the taxi _TaxiMetres from the pickup, on the bearing it comes in from. */
	private static JsonObject placeTaxi(JsonObject dispatch, ServiceState.Booking booking, JsonObject taxi)
	{
		double[] Point = ServiceState.offset(booking._PickupLat, booking._PickupLng, booking._TaxiMetres,
				dispatch.get("ApproachBearing").getAsDouble());
		taxi.add("Coord", coord(Point[0], Point[1]));
		return taxi;
	}

	// ---- fare estimate ----------------------------------------------------------------------

	private static Reply getFareEstimate(ServiceState state, ServiceState.Customer customer, JsonObject request)
	{
		double[] From = null, To = null;
		JsonObject Sent = child(request, BOOKING);
		for (JsonElement Each : (Sent != null && Sent.has("Locations")) ? Sent.getAsJsonArray("Locations") : new JsonArray())
		{
			JsonObject Location = location(state, customer, Each.getAsJsonObject());
			double[] Point = (Location == null) ? null : point(Location);
			if (number(Each.getAsJsonObject(), "LocType", PICKUP) == PICKUP)
				From = Point;
			else
				To = Point;
		}
		if (From == null || To == null)
			return Reply.error(Reply.INVALID_FIELD, "An estimate needs a pickup and a destination.");
		JsonObject Tariff = state.object("Tariff");
		double Km = ServiceState.distanceMetres(From[0], From[1], To[0], To[1]) / 1000.0 * Tariff.get("RoadFactor").getAsDouble();
		double Fare = Tariff.get("FlagFall").getAsDouble() + Tariff.get("BookingFee").getAsDouble() + Km * Tariff.get("PerKm").getAsDouble();
		double Tolls = Km * Tariff.get("TollPerKm").getAsDouble();
		JsonObject Data = new JsonObject();
		Data.addProperty("FareIncludingTolls", Math.round((Fare + Tolls) * 100) / 100.0);
		Data.addProperty("FareExcludingTolls", Math.round(Fare * 100) / 100.0);
		return Reply.success(Data);
	}

	// ---- locations --------------------------------------------------------------------------

	/**
	 * A location of the app's booking completed from the service's own records: the favourite,
	 * quick location or place that it names by id, the directory address geocoded, the remark
	 * with its text. Null when what it names is unknown.
	 */
	static JsonObject location(ServiceState state, ServiceState.Customer customer, JsonObject sent)
	{
		JsonObject Location = new JsonObject();
		Location.addProperty("LocType", number(sent, "LocType", PICKUP));
		int AddressType = (int) number(sent, "AddrType", 0);
		Location.addProperty("AddrType", AddressType);
		switch (AddressType)
		{
			case FAVOURITE:
				JsonObject Favourite = null;
				for (JsonObject Each : customer._Favourites)
					if (number(Each, "Id", -1) == number(child(sent, "FavPt"), "Id", -2))
						Favourite = Each.deepCopy();
				if (Favourite == null)
					return null;
				Location.add("FavPt", Favourite);
				break;
			case QUICK_LOCATION:
				JsonObject QuickLocation = ServiceState.findById(state.list("QuickLocations"), "Id", text(child(sent, "QLoc"), "Id"));
				if (QuickLocation == null)
					return null;
				Location.add("QLoc", Wire.quickLocation(state, QuickLocation));
				break;
			case ADDRESS:
				JsonObject Address = GeocodeService.complete(state, child(sent, "DirAddr"));
				if (Address == null)
					return null;
				Location.add("DirAddr", Address);
				break;
			case PLACE:
				JsonObject Place = ServiceState.findById(state.list("Places"), "Id", text(child(sent, "Place"), "Id"));
				if (Place == null)
					return null;
				Location.add("Place", Wire.place(state, Place));
				break;
			default:
				return null;
		}
		JsonObject Remark = ServiceState.findById(state.list("Remarks"), "Id", text(child(sent, "Remark"), "Id"));
		if (Remark != null)
			Location.add("Remark", Remark.deepCopy());
		return Location;
	}

	/** The coordinate {lat, lng} of a completed location, or null. */
	static double[] point(JsonObject location)
	{
		JsonObject Coord = null;
		if (location.has("FavPt"))
			Coord = child(child(location.getAsJsonObject("FavPt"), "Addr"), "Coord");
		else if (location.has("QLoc"))
			Coord = child(child(location.getAsJsonObject("QLoc"), "Addr"), "Coord");
		else if (location.has("DirAddr"))
			Coord = child(location.getAsJsonObject("DirAddr"), "Coord");
		else if (location.has("Place"))
			Coord = child(location.getAsJsonObject("Place"), "Coord");
		if (!ServiceState.validCoord(Coord))
			return null;
		return new double[] { Coord.get("Lat").getAsDouble(), Coord.get("Lng").getAsDouble() };
	}

	// ---- accounts ---------------------------------------------------------------------------

	private static Reply getAccountRequiredDetails(ServiceState state, ServiceState.Customer customer, JsonObject request)
	{
		JsonObject Account = account(state, text(request, "accountNumber"));
		if (Account == null)
			return Reply.error(Reply.INVALID_ACCOUNT_NUMBER, "Invalid Account Number");
		JsonObject Data = new JsonObject();
		for (String Key : new String[] { "PinRequired", "UserNameRequired", "UserPinRequired", "Active", "Suspended",
				"OrderNumberRequired", "CostCentreRequired", "AllowFreeFormCostCentre" })
			Data.addProperty(Key, flag(Account, Key));
		return Reply.success(Data);
	}

	static JsonObject account(ServiceState state, String accountNumber)
	{
		return ServiceState.findById(state.list("Accounts"), "AccountNumber", accountNumber.trim());
	}

	static JsonObject user(JsonObject account, String userNumber)
	{
		return ServiceState.findById(account.getAsJsonArray("Users"), "UserNumber", userNumber.trim());
	}

	/** Why the account refuses these details (the PIN, user and user PIN that it requires), or null. */
	static Reply refuseAccount(JsonObject account, String pin, String userNumber, String userPin)
	{
		if (account == null)
			return Reply.error(Reply.INVALID_ACCOUNT_NUMBER, "Invalid Account Number");
		if (!flag(account, "Active") || flag(account, "Suspended"))
			return Reply.error(Reply.INVALID_ACCOUNT_NUMBER, "Account " + text(account, "AccountNumber") + " is suspended.");
		if (flag(account, "PinRequired") && !text(account, "Pin").equals(pin))
			return Reply.error(Reply.INVALID_ACCOUNT_PASSWORD, "Invalid Account Pin");
		JsonObject User = user(account, userNumber);
		if (flag(account, "UserNameRequired") && User == null)
			return Reply.error(Reply.INVALID_ACCOUNT_USER_NUMBER, "Invalid User Number");
		if (flag(account, "UserPinRequired") && (User == null || !text(User, "Pin").equals(userPin)))
			return Reply.error(Reply.INVALID_ACCOUNT_USER_PASSWORD, "Invalid User Pin");
		return null;
	}

	/** An account booking also needs the order number and the cost centre that the account requires. */
	private static Reply refuseAccountBooking(ServiceState state, JsonObject sent)
	{
		JsonObject Account = account(state, text(sent, "AccountNumber"));
		Reply Refused = refuseAccount(Account, text(sent, "Pin"), text(sent, "UserNumber"), text(sent, "UserPin"));
		if (Refused != null)
			return Refused;
		if (flag(Account, "OrderNumberRequired") && text(sent, "OrderNumber").trim().isEmpty())
			return Reply.error(Reply.INVALID_FIELD, "The account requires an order number.");
		JsonObject CostCentre = child(sent, "CostCentre");
		boolean Listed = ServiceState.findById(Account.getAsJsonArray("CostCentres"), "Id", text(CostCentre, "Id")) != null;
		boolean Typed = flag(Account, "AllowFreeFormCostCentre") && !text(CostCentre, "Name").trim().isEmpty();
		if (flag(Account, "CostCentreRequired") && !Listed && !Typed)
			return Reply.error(Reply.INVALID_FIELD, "The account requires a cost centre.");
		return null;
	}
}
