// Stand-in for the taxi company's booking web service, for tests and local runs.
// The objects it sends, in the JSON keys that the app's model classes read.
package bookingservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static bookingservice.ServiceState.coord;
import static bookingservice.ServiceState.text;

final class Wire
{
	static final int IN_SYNC_YES = 1; // JSONResponse.InSyncCode ordinals
	static final int IN_SYNC_NO = 2;

	private Wire()
	{
	}

	/** "/Date(ms)/", as the app's JSONObjectEx.optDate reads it. */
	static String date(long millis)
	{
		return "/Date(" + millis + ")/";
	}

	/**
	 * A data-stamped value {DataStamp, InSync, Data}: InSync Yes without Data when the app's stamp
	 * is the current one, else No with the Data.
	 */
	static JsonObject stampedField(String appStamp, String currentStamp, JsonElement data)
	{
		JsonObject Field = new JsonObject();
		Field.addProperty("DataStamp", currentStamp);
		boolean InSync = currentStamp.equals(appStamp);
		Field.addProperty("InSync", InSync ? IN_SYNC_YES : IN_SYNC_NO);
		if (!InSync)
			Field.add("Data", data);
		return Field;
	}

	/** A cached list's reply: DataStamp and InSync beside Data, as in stampedField. */
	static Reply stamped(String appStamp, String currentStamp, JsonElement data)
	{
		JsonObject Field = stampedField(appStamp, currentStamp, data);
		return Reply.success(Field.get("Data")).with("DataStamp", Field.get("DataStamp")).with("InSync", Field.get("InSync"));
	}

	static JsonObject customer(ServiceState.Customer customer)
	{
		JsonObject Customer = new JsonObject();
		Customer.addProperty("Id", customer._Id);
		Customer.addProperty("Email", customer._Email);
		Customer.addProperty("FirstName", customer._FirstName);
		Customer.addProperty("LastName", customer._LastName);
		Customer.addProperty("ContactNumber", customer._ContactNumber);
		return Customer;
	}

	static JsonObject suburb(JsonObject suburb)
	{
		JsonObject Suburb = new JsonObject();
		Suburb.add("Id", suburb.get("Id"));
		Suburb.add("Name", suburb.get("Name"));
		Suburb.add("PostCodes", suburb.get("PostCodes"));
		Suburb.add("Coord", suburb.get("Coord"));
		return Suburb;
	}

	static JsonObject street(JsonObject street)
	{
		JsonObject Street = new JsonObject();
		Street.add("Id", street.get("Id"));
		Street.add("Name", street.get("Name"));
		return Street;
	}

	static JsonObject designation(JsonObject street)
	{
		JsonObject Designation = new JsonObject();
		Designation.add("Name", street.get("Designation"));
		return Designation;
	}

	/** A directory address (BookingDirectoryAddress's keys); suburb and street may be null. */
	static JsonObject address(JsonObject suburb, JsonObject street, String streetNumber, String unitNumber,
			String postCode, String businessName, double[] point, int granularity)
	{
		JsonObject Address = new JsonObject();
		Address.addProperty("BusinessName", businessName);
		Address.addProperty("UnitNo", unitNumber);
		Address.addProperty("StreetNo", streetNumber);
		if (postCode.isEmpty())
			postCode = postCode(suburb, street);
		Address.addProperty("PostCode", postCode);
		if (street != null)
		{
			Address.add("Street", street(street));
			Address.add("Designation", designation(street));
		}
		if (suburb != null)
			Address.add("Suburb", suburb(suburb));
		Address.addProperty("Granularity", granularity);
		if (point != null)
			Address.add("Coord", coord(point[0], point[1]));
		return Address;
	}

	// Granularity ordinals of the app's model.Granularity
	static final int GRANULARITY_SUBURB = 1;
	static final int GRANULARITY_STREET = 2;
	static final int GRANULARITY_ADDRESS = 3;

	/** A street's own post code, else the suburb's first. */
	static String postCode(JsonObject suburb, JsonObject street)
	{
		if (street != null && street.has("PostCode"))
			return street.get("PostCode").getAsString();
		if (suburb != null && suburb.getAsJsonArray("PostCodes").size() > 0)
			return suburb.getAsJsonArray("PostCodes").get(0).getAsString();
		return "";
	}

	/** The directory address of a reference entry that names SuburbId, StreetId, StreetNo and BusinessName. */
	static JsonObject referenceAddress(ServiceState state, JsonObject entry)
	{
		JsonObject Suburb = state.suburb(entry.get("SuburbId").getAsInt());
		JsonObject Street = ServiceState.street(Suburb, entry.get("StreetId").getAsInt());
		String Number = text(entry, "StreetNo");
		return address(Suburb, Street, Number, "", "", text(entry, "BusinessName"),
				ServiceState.streetPoint(Street, Number), GRANULARITY_ADDRESS);
	}

	/** A place: {Id, Name} beside the keys of its directory address. */
	static JsonObject place(ServiceState state, JsonObject place)
	{
		JsonObject Place = referenceAddress(state, place);
		Place.add("Id", place.get("Id"));
		Place.add("Name", place.get("Name"));
		return Place;
	}

	static JsonObject quickLocation(ServiceState state, JsonObject quickLocation)
	{
		JsonObject QuickLocation = new JsonObject();
		QuickLocation.add("Id", quickLocation.get("Id"));
		QuickLocation.add("Name", quickLocation.get("Name"));
		QuickLocation.add("Addr", referenceAddress(state, quickLocation));
		return QuickLocation;
	}

	static JsonObject rank(JsonObject rank)
	{
		JsonObject Rank = new JsonObject();
		Rank.add("Id", rank.get("Id"));
		Rank.add("Name", rank.get("Name"));
		Rank.add("Description", rank.get("Description"));
		Rank.add("Coord", rank.get("Coord"));
		return Rank;
	}

	/** Fleets, car types, remarks and tips go out as data.json holds them. */
	static JsonArray copy(JsonArray list)
	{
		return list.deepCopy();
	}
}
