// Stand-in for the taxi company's booking web service, for tests and local runs.
// Its state: the reference data of data.json, and in memory the customers, sessions, favourites
// and bookings. A fresh start gives a fresh state.
package bookingservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

final class ServiceState
{
	/** data.json, relative to the project root (the working directory of Maven runs). */
	static final Path DATA_FILE = Paths.get("stubs", "bookingservice", "data.json");

	static final class Customer
	{
		int _Id;
		String _Email;
		String _Password;
		String _FirstName;
		String _LastName;
		String _ContactNumber;
		final List<JsonObject> _Favourites = new ArrayList<JsonObject>();
		int _FavouritesVersion = 1;
		int _NextFavouriteId = 1;
	}

	static final class Booking
	{
		long _Id;
		Customer _Customer;
		JsonObject _Dict; // the booking as the service returns it
		double _PickupLat, _PickupLng;
		double _TaxiMetres; // taxi distance from the pickup while Accepted
	}

	final JsonObject _Data;
	final List<Customer> _Customers = new ArrayList<Customer>();
	final Map<String, Customer> _Sessions = new HashMap<String, Customer>();
	final TreeMap<Long, Booking> _Bookings = new TreeMap<Long, Booking>();
	long _NextBookingId = 1001;
	int _NextCarNumber = 0;
	/** Part of every favourites stamp, so that a stamp from another run never matches. */
	final String _RunStamp = Long.toString(System.currentTimeMillis(), 36);

	private ServiceState(JsonObject data)
	{
		_Data = data;
		for (JsonElement Each : data.getAsJsonArray("Customers"))
		{
			JsonObject Seed = Each.getAsJsonObject();
			addCustomer(text(Seed, "Email"), text(Seed, "Password"), text(Seed, "FirstName"),
					text(Seed, "LastName"), text(Seed, "ContactNumber"));
		}
	}

	static ServiceState load() throws IOException
	{
		String Json = new String(Files.readAllBytes(DATA_FILE), StandardCharsets.UTF_8);
		return new ServiceState(JsonParser.parseString(Json).getAsJsonObject());
	}

	// ---- customers and sessions -------------------------------------------------------------

	Customer addCustomer(String email, String password, String firstName, String lastName, String contactNumber)
	{
		Customer NewCustomer = new Customer();
		NewCustomer._Id = _Customers.size() + 1;
		NewCustomer._Email = email;
		NewCustomer._Password = password;
		NewCustomer._FirstName = firstName;
		NewCustomer._LastName = lastName;
		NewCustomer._ContactNumber = contactNumber;
		_Customers.add(NewCustomer);
		return NewCustomer;
	}

	Customer customerByEmail(String email)
	{
		for (Customer Each : _Customers)
			if (Each._Email.equalsIgnoreCase(email.trim()))
				return Each;
		return null;
	}

	String openSession(Customer customer)
	{
		String Token = UUID.randomUUID().toString();
		_Sessions.put(Token, customer);
		return Token;
	}

	// ---- data stamps ------------------------------------------------------------------------

	/** The stamp of a reference list: it changes only when data.json does. */
	String referenceStamp(String listName)
	{
		return listName + "." + Integer.toHexString(_Data.get(listName).toString().hashCode());
	}

	String favouritesStamp(Customer customer)
	{
		return "Favourites." + _RunStamp + "." + customer._Id + "." + customer._FavouritesVersion;
	}

	// ---- reference data ---------------------------------------------------------------------

	JsonArray list(String name)
	{
		return _Data.getAsJsonArray(name);
	}

	JsonObject object(String name)
	{
		return _Data.getAsJsonObject(name);
	}

	static JsonObject findById(JsonArray list, String key, String value)
	{
		for (JsonElement Each : list)
			if (Each.getAsJsonObject().has(key) && Each.getAsJsonObject().get(key).getAsString().equals(value))
				return Each.getAsJsonObject();
		return null;
	}

	JsonObject suburb(int id)
	{
		return findById(list("Suburbs"), "Id", Integer.toString(id));
	}

	JsonObject suburbByName(String name)
	{
		for (JsonElement Each : list("Suburbs"))
			if (text(Each.getAsJsonObject(), "Name").equalsIgnoreCase(name.trim()))
				return Each.getAsJsonObject();
		return null;
	}

	static JsonObject street(JsonObject suburb, int id)
	{
		return findById(suburb.getAsJsonArray("Streets"), "Id", Integer.toString(id));
	}

	static JsonObject streetByName(JsonObject suburb, String name)
	{
		for (JsonElement Each : suburb.getAsJsonArray("Streets"))
			if (text(Each.getAsJsonObject(), "Name").equalsIgnoreCase(name.trim()))
				return Each.getAsJsonObject();
		return null;
	}

	// ---- geography --------------------------------------------------------------------------

	static final double EARTH_METRES = 6371000.0;

	static double distanceMetres(double lat1, double lng1, double lat2, double lng2)
	{
		double DLat = Math.toRadians(lat2 - lat1);
		double DLng = Math.toRadians(lng2 - lng1);
		double A = Math.sin(DLat / 2) * Math.sin(DLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(DLng / 2) * Math.sin(DLng / 2);
		return 2 * EARTH_METRES * Math.asin(Math.min(1.0, Math.sqrt(A)));
	}

	/** The point {lat, lng} that lies metres away from the given one on the bearing (degrees). */
	static double[] offset(double lat, double lng, double metres, double bearing)
	{
		double North = metres * Math.cos(Math.toRadians(bearing));
		double East = metres * Math.sin(Math.toRadians(bearing));
		double NewLat = lat + Math.toDegrees(North / EARTH_METRES);
		double NewLng = lng + Math.toDegrees(East / (EARTH_METRES * Math.cos(Math.toRadians(lat))));
		return new double[] { NewLat, NewLng };
	}

	/** Where a street number lies along the street, by linear interpolation between its ends. */
	static double[] streetPoint(JsonObject street, String streetNumber)
	{
		double Fraction = 0.5;
		int Low = street.get("LowNo").getAsInt();
		int High = street.get("HighNo").getAsInt();
		int Number = leadingNumber(streetNumber);
		if (Number > 0 && High > Low)
			Fraction = Math.max(0.0, Math.min(1.0, (double) (Number - Low) / (High - Low)));
		JsonObject From = street.getAsJsonObject("From");
		JsonObject To = street.getAsJsonObject("To");
		double Lat = From.get("Lat").getAsDouble() + Fraction * (To.get("Lat").getAsDouble() - From.get("Lat").getAsDouble());
		double Lng = From.get("Lng").getAsDouble() + Fraction * (To.get("Lng").getAsDouble() - From.get("Lng").getAsDouble());
		return new double[] { Lat, Lng };
	}

	/**
	 * The nearest street to a point: {suburb, street} and in fraction[0] the share of the street's
	 * length at which the point's foot lies (planar, fine at a city's scale).
	 */
	JsonObject[] nearestStreet(double lat, double lng, double[] fraction)
	{
		JsonObject[] Best = null;
		double BestMetres = Double.MAX_VALUE;
		for (JsonElement EachSuburb : list("Suburbs"))
		{
			for (JsonElement EachStreet : EachSuburb.getAsJsonObject().getAsJsonArray("Streets"))
			{
				JsonObject Street = EachStreet.getAsJsonObject();
				JsonObject From = Street.getAsJsonObject("From");
				JsonObject To = Street.getAsJsonObject("To");
				double X1 = From.get("Lng").getAsDouble(), Y1 = From.get("Lat").getAsDouble();
				double DX = To.get("Lng").getAsDouble() - X1, DY = To.get("Lat").getAsDouble() - Y1;
				double Scale = Math.cos(Math.toRadians(lat));
				double Length = DX * DX * Scale * Scale + DY * DY;
				double T = (Length == 0) ? 0 : ((lng - X1) * DX * Scale * Scale + (lat - Y1) * DY) / Length;
				T = Math.max(0.0, Math.min(1.0, T));
				double Metres = distanceMetres(lat, lng, Y1 + T * DY, X1 + T * DX);
				if (Metres < BestMetres)
				{
					BestMetres = Metres;
					Best = new JsonObject[] { EachSuburb.getAsJsonObject(), Street };
					fraction[0] = T;
				}
			}
		}
		return Best;
	}

	// ---- small JSON helpers -----------------------------------------------------------------

	static String text(JsonObject object, String key)
	{
		if (object == null || !object.has(key) || object.get(key).isJsonNull())
			return "";
		JsonElement Value = object.get(key);
		return Value.isJsonPrimitive() ? Value.getAsString() : Value.toString();
	}

	static long number(JsonObject object, String key, long fallback)
	{
		try
		{
			return (object != null && object.has(key)) ? object.get(key).getAsLong() : fallback;
		}
		catch (RuntimeException ex)
		{
			return fallback;
		}
	}

	static double decimal(JsonObject object, String key, double fallback)
	{
		try
		{
			return (object != null && object.has(key)) ? object.get(key).getAsDouble() : fallback;
		}
		catch (RuntimeException ex)
		{
			return fallback;
		}
	}

	static boolean flag(JsonObject object, String key)
	{
		return object != null && object.has(key) && object.get(key).isJsonPrimitive() && object.get(key).getAsBoolean();
	}

	static JsonObject child(JsonObject object, String key)
	{
		return (object != null && object.has(key) && object.get(key).isJsonObject()) ? object.getAsJsonObject(key) : null;
	}

	static JsonObject coord(double lat, double lng)
	{
		JsonObject Coord = new JsonObject();
		Coord.addProperty("Lat", lat);
		Coord.addProperty("Lng", lng);
		return Coord;
	}

	/** A coordinate of the app counts when it is inside the earth's ranges (1000 marks none). */
	static boolean validCoord(JsonObject coord)
	{
		double Lat = decimal(coord, "Lat", 1000), Lng = decimal(coord, "Lng", 1000);
		return Math.abs(Lat) <= 90 && Math.abs(Lng) <= 180 && !(Lat == 0 && Lng == 0);
	}

	static int leadingNumber(String value)
	{
		int Number = 0;
		for (int I = 0; value != null && I < value.length() && Character.isDigit(value.charAt(I)); I++)
			Number = Number * 10 + (value.charAt(I) - '0');
		return Number;
	}
}
