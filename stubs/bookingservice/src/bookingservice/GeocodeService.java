// Stand-in for the taxi company's booking web service, for tests and local runs.
// GeocodeWebService: suburbs, street search, places, and forward and reverse geocoding over the
// street directory of data.json.
package bookingservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

import static bookingservice.BookingServer.withSession;
import static bookingservice.ServiceState.child;
import static bookingservice.ServiceState.number;
import static bookingservice.ServiceState.text;

final class GeocodeService
{
	static final String SERVICE = "GeocodeWebService/";

	private GeocodeService()
	{
	}

	static void register(Map<String, BookingServer.Operation> operations)
	{
		operations.put(SERVICE + "GetSuburbs", withSession((state, customer, request) -> {
			JsonArray Suburbs = new JsonArray();
			for (JsonElement Each : state.list("Suburbs"))
				Suburbs.add(Wire.suburb(Each.getAsJsonObject()));
			return Wire.stamped(text(request, CustomerService.STAMP), state.referenceStamp("Suburbs"), Suburbs);
		}));
		operations.put(SERVICE + "GetStreets", withSession(GeocodeService::getStreets));
		operations.put(SERVICE + "GetPlacesByName", withSession(GeocodeService::getPlacesByName));
		operations.put(SERVICE + "ForwardGeocode", withSession((state, customer, request) -> {
			JsonObject Address = complete(state, child(request, "address"));
			if (Address == null)
				return Reply.error(Reply.INVALID_FIELD, "The address was not found.");
			return Reply.success(Address);
		}));
		operations.put(SERVICE + "ReverseGeocode", withSession((state, customer, request) -> {
			JsonObject Coord = child(request, "coordinate");
			if (!ServiceState.validCoord(Coord))
				return Reply.error(Reply.INVALID_FIELD, "No coordinate.");
			return Reply.success(reverse(state, Coord.get("Lat").getAsDouble(), Coord.get("Lng").getAsDouble()));
		}));
	}

	private static Reply getStreets(ServiceState state, ServiceState.Customer customer, JsonObject request)
	{
		JsonObject Suburb = state.suburb((int) number(request, "suburbId", 0));
		if (Suburb == null)
			return Reply.error(Reply.INVALID_FIELD, "Unknown suburb.");
		String Portion = text(request, "namePortion").trim().toLowerCase(Locale.ROOT);
		String PostCode = text(request, "postCode").trim();
		int Number = (int) number(request, "streetNumber", 0);
		JsonArray Streets = new JsonArray();
		for (JsonElement Each : Suburb.getAsJsonArray("Streets"))
		{
			JsonObject Street = Each.getAsJsonObject();
			boolean NumberFits = Number <= 0
					|| (Number >= Street.get("LowNo").getAsInt() && Number <= Street.get("HighNo").getAsInt());
			boolean PostCodeFits = PostCode.isEmpty() || PostCode.equals(Wire.postCode(Suburb, Street));
			if (NumberFits && PostCodeFits && text(Street, "Name").toLowerCase(Locale.ROOT).startsWith(Portion))
			{
				JsonObject Found = new JsonObject();
				Found.add("Street", Wire.street(Street));
				Found.add("Designation", Wire.designation(Street));
				Found.add("Suburb", Wire.suburb(Suburb));
				Found.addProperty("PostCode", Wire.postCode(Suburb, Street));
				Streets.add(Found);
			}
		}
		if (Streets.size() > state._Data.get("MaxStreetCount").getAsInt())
			return Reply.error(Reply.STREET_COUNT_EXCEEDS_MAX, "Too many streets match; type more of the name.");
		return Reply.success(Streets);
	}

	private static Reply getPlacesByName(ServiceState state, ServiceState.Customer customer, JsonObject request)
	{
		String Portion = text(request, "namePortion").trim().toLowerCase(Locale.ROOT);
		JsonArray Places = new JsonArray();
		for (JsonElement Each : state.list("Places"))
			if (text(Each.getAsJsonObject(), "Name").toLowerCase(Locale.ROOT).contains(Portion))
				Places.add(Wire.place(state, Each.getAsJsonObject()));
		return Reply.success(Places);
	}

	/** The suburb of the data file that a {Id, Name} reference names (by id, else by name). */
	static JsonObject suburbOf(ServiceState state, JsonObject reference)
	{
		if (reference == null)
			return null;
		JsonObject Suburb = state.suburb((int) number(reference, "Id", 0));
		return (Suburb != null) ? Suburb : state.suburbByName(text(reference, "Name"));
	}

	/** The street of a suburb that a {Id, Name} reference names; the name may carry the designation. */
	static JsonObject streetOf(JsonObject suburb, JsonObject reference)
	{
		if (reference == null)
			return null;
		JsonObject Street = ServiceState.street(suburb, (int) number(reference, "Id", 0));
		if (Street == null)
		{
			for (JsonElement Each : suburb.getAsJsonArray("Streets"))
			{
				JsonObject Candidate = Each.getAsJsonObject();
				String Name = text(reference, "Name").trim();
				if (Name.equalsIgnoreCase(text(Candidate, "Name"))
						|| Name.equalsIgnoreCase(text(Candidate, "Name") + " " + text(Candidate, "Designation")))
					Street = Candidate;
			}
		}
		return Street;
	}

	/**
	 * Forward geocoding: the app's directory address completed from the street directory (suburb,
	 * street and designation in full, post code, coordinate and granularity); null when its suburb
	 * is unknown. A valid coordinate the app already has is kept.
	 */
	static JsonObject complete(ServiceState state, JsonObject address)
	{
		JsonObject Suburb = suburbOf(state, child(address, "Suburb"));
		if (Suburb == null)
			return null;
		JsonObject Street = streetOf(Suburb, child(address, "Street"));
		String Number = text(address, "StreetNo");
		double[] Point;
		int Granularity;
		if (Street == null)
		{
			JsonObject Centre = Suburb.getAsJsonObject("Coord");
			Point = new double[] { Centre.get("Lat").getAsDouble(), Centre.get("Lng").getAsDouble() };
			Granularity = Wire.GRANULARITY_SUBURB;
		}
		else
		{
			Point = ServiceState.streetPoint(Street, Number);
			Granularity = (ServiceState.leadingNumber(Number) > 0) ? Wire.GRANULARITY_ADDRESS : Wire.GRANULARITY_STREET;
		}
		JsonObject Coord = child(address, "Coord");
		if (ServiceState.validCoord(Coord))
			Point = new double[] { Coord.get("Lat").getAsDouble(), Coord.get("Lng").getAsDouble() };
		JsonObject Completed = Wire.address(Suburb, Street, Number, text(address, "UnitNo"), text(address, "PostCode"),
				text(address, "BusinessName"), Point, Granularity);
		JsonObject Place = child(address, "Place");
		if (Place != null && Place.has("Id") && Place.get("Id").getAsInt() > 0)
			Completed.add("Place", Place.deepCopy());
		return Completed;
	}

	/** Reverse geocoding: the nearest street of the directory, its suburb and the number there. */
	static JsonObject reverse(ServiceState state, double lat, double lng)
	{
		double[] Fraction = new double[1];
		JsonObject[] Nearest = state.nearestStreet(lat, lng, Fraction);
		JsonObject Street = Nearest[1];
		int Low = Street.get("LowNo").getAsInt(), High = Street.get("HighNo").getAsInt();
		String Number = Integer.toString(Low + (int) Math.round(Fraction[0] * (High - Low)));
		return Wire.address(Nearest[0], Street, Number, "", "", "", new double[] { lat, lng }, Wire.GRANULARITY_ADDRESS);
	}
}
