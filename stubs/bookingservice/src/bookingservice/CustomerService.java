// Stand-in for the taxi company's booking web service, for tests and local runs.
// CustomerWebService: the customer's favourites and the company's cached lists, each with a data stamp.
package bookingservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static bookingservice.BookingServer.withSession;
import static bookingservice.ServiceState.child;
import static bookingservice.ServiceState.number;
import static bookingservice.ServiceState.text;

final class CustomerService
{
	static final String SERVICE = "CustomerWebService/";
	static final String STAMP = "dataStamp";

	private CustomerService()
	{
	}

	static void register(Map<String, BookingServer.Operation> operations)
	{
		operations.put(SERVICE + "GetFavourites", withSession((state, customer, request) -> favourites(state, customer, text(request, STAMP))));
		operations.put(SERVICE + "AddFavourite", withSession(CustomerService::addFavourite));
		operations.put(SERVICE + "EditFavourite", withSession(CustomerService::editFavourite));
		operations.put(SERVICE + "DeleteFavourite", withSession(CustomerService::deleteFavourite));
		operations.put(SERVICE + "GetFleets", withSession((state, customer, request) ->
				Wire.stamped(text(request, STAMP), state.referenceStamp("Fleets"), Wire.copy(state.list("Fleets")))));
		operations.put(SERVICE + "GetRemarks", withSession((state, customer, request) -> {
			JsonObject Remarks = new JsonObject();
			Remarks.add("Pickup", Wire.copy(state.list("Remarks")));
			return Wire.stamped(text(request, STAMP), state.referenceStamp("Remarks"), Remarks);
		}));
		operations.put(SERVICE + "GetTipInfo", withSession((state, customer, request) ->
				Wire.stamped(text(request, STAMP), state.referenceStamp("Tips"), Wire.copy(state.list("Tips")))));
		operations.put(SERVICE + "GetRanks", withSession((state, customer, request) -> {
			JsonArray Ranks = new JsonArray();
			for (JsonElement Each : state.list("Ranks"))
				Ranks.add(Wire.rank(Each.getAsJsonObject()));
			return Wire.stamped(text(request, STAMP), state.referenceStamp("Ranks"), Ranks);
		}));
		operations.put(SERVICE + "GetQuickLocations", withSession((state, customer, request) -> {
			JsonArray QuickLocations = new JsonArray();
			for (JsonElement Each : state.list("QuickLocations"))
				QuickLocations.add(Wire.quickLocation(state, Each.getAsJsonObject()));
			return Wire.stamped(text(request, STAMP), state.referenceStamp("QuickLocations"), QuickLocations);
		}));
	}

	private static Reply favourites(ServiceState state, ServiceState.Customer customer, String appStamp)
	{
		JsonArray List = new JsonArray();
		for (JsonObject Each : customer._Favourites)
			List.add(Each.deepCopy());
		return Wire.stamped(appStamp, state.favouritesStamp(customer), List);
	}

	private static Reply addFavourite(ServiceState state, ServiceState.Customer customer, JsonObject request)
	{
		JsonObject Favourite = favouriteOf(state, request);
		if (Favourite == null)
			return Reply.error(Reply.INVALID_FIELD, "A favourite needs a name and an address in a known suburb.");
		Favourite.addProperty("Id", customer._NextFavouriteId++);
		customer._Favourites.add(Favourite);
		customer._FavouritesVersion++;
		return favourites(state, customer, "");
	}

	private static Reply editFavourite(ServiceState state, ServiceState.Customer customer, JsonObject request)
	{
		JsonObject Favourite = favouriteOf(state, request);
		int Index = (Favourite == null) ? -1 : indexOf(customer, number(Favourite, "Id", -1));
		if (Index < 0)
			return Reply.error(Reply.INVALID_OPERATION, "No such favourite.");
		customer._Favourites.set(Index, Favourite);
		customer._FavouritesVersion++;
		return favourites(state, customer, "");
	}

	private static Reply deleteFavourite(ServiceState state, ServiceState.Customer customer, JsonObject request)
	{
		int Index = indexOf(customer, number(child(request, "favourite"), "Id", -1));
		if (Index < 0)
			return Reply.error(Reply.INVALID_OPERATION, "No such favourite.");
		customer._Favourites.remove(Index);
		customer._FavouritesVersion++;
		return favourites(state, customer, "");
	}

	/**
	 * The favourite of the request as it will be stored and sent back, its address completed from
	 * the street directory; null when it has no name or no address in a known suburb.
	 */
	private static JsonObject favouriteOf(ServiceState state, JsonObject request)
	{
		JsonObject Sent = child(request, "favourite");
		JsonObject Address = GeocodeService.complete(state, child(Sent, "Addr"));
		if (Sent == null || text(Sent, "Name").trim().isEmpty() || Address == null)
			return null;
		JsonObject Favourite = new JsonObject();
		Favourite.add("Id", Sent.get("Id"));
		Favourite.addProperty("Name", text(Sent, "Name").trim());
		Favourite.add("Addr", Address);
		return Favourite;
	}

	private static int indexOf(ServiceState.Customer customer, long favouriteId)
	{
		for (int I = 0; I < customer._Favourites.size(); I++)
			if (number(customer._Favourites.get(I), "Id", -2) == favouriteId)
				return I;
		return -1;
	}
}
