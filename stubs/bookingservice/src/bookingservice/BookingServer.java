// Stand-in for the taxi company's booking web service, for tests and local runs.
// It answers POST /TaxiBooker/<Service>.asmx/<Method>Terse with {"d":{Rslt, ErrMsg, SToken, Data}}.
package bookingservice;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BookingServer
{
	public static final int DEFAULT_PORT = 18480;
	public static final String PATH = "/TaxiBooker/";

	/** One operation of the service: the request body in, the reply out. */
	interface Operation
	{
		Reply run(ServiceState state, JsonObject request);
	}

	/** An operation for a logged-in customer. */
	interface CustomerOperation
	{
		Reply run(ServiceState state, ServiceState.Customer customer, JsonObject request);
	}

	/** Checks the request's SToken: a missing or unknown one gives InvalidSessionToken; a valid one is echoed. */
	static Operation withSession(CustomerOperation operation)
	{
		return (state, request) -> {
			String Token = ServiceState.text(request, "SToken");
			ServiceState.Customer Customer = state._Sessions.get(Token);
			if (Customer == null)
				return Reply.error(Reply.INVALID_SESSION_TOKEN, "Invalid Session Token");
			return operation.run(state, Customer, request).withSessionToken(Token);
		};
	}

	private final HttpServer _Server;
	private final ExecutorService _Workers;
	private final ServiceState _State;
	private final Map<String, Operation> _Operations = new HashMap<String, Operation>();

	private BookingServer(HttpServer server, ExecutorService workers, ServiceState state)
	{
		_Server = server;
		_Workers = workers;
		_State = state;
		AuthenticationService.register(_Operations);
		BookingService.register(_Operations);
		CustomerService.register(_Operations);
		GeocodeService.register(_Operations);
	}

	public static BookingServer start(int port) throws IOException
	{
		HttpServer Server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		ExecutorService Workers = Executors.newCachedThreadPool(runnable -> {
			Thread Worker = new Thread(runnable, "bookingservice");
			Worker.setDaemon(true);
			return Worker;
		});
		final BookingServer Booking = new BookingServer(Server, Workers, ServiceState.load());
		Server.createContext(PATH, exchange -> Booking.handle(exchange));
		Server.setExecutor(Workers);
		Server.start();
		return Booking;
	}

	public void stop()
	{
		_Server.stop(0);
		_Workers.shutdown();
	}

	/** Serves until the process is stopped. */
	public static void main(String[] args) throws IOException, InterruptedException
	{
		int Port = (args.length > 0) ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		start(Port);
		System.out.println("Booking service stand-in on http://localhost:" + Port + PATH);
		Thread.currentThread().join();
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			// <Service>.asmx/<Method>Terse
			String Name = exchange.getRequestURI().getPath().substring(PATH.length());
			int Dot = Name.indexOf(".asmx/");
			Operation Op = null;
			if (Dot > 0 && Name.endsWith("Terse"))
				Op = _Operations.get(Name.substring(0, Dot) + "/" + Name.substring(Dot + 6, Name.length() - 5));
			if (Op == null || !"POST".equals(exchange.getRequestMethod()))
			{
				JsonObject Unknown = new JsonObject();
				Unknown.addProperty("Message", "Unknown web method " + Name);
				send(exchange, 404, Unknown.toString());
				return;
			}
			// The app sends UTF-8, as its Content-Type says.
			String Body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JsonObject Request = Body.isBlank() ? new JsonObject() : JsonParser.parseString(Body).getAsJsonObject();
			Reply Result;
			synchronized (_State)
			{
				Result = Op.run(_State, Request);
			}
			JsonObject Wrapper = new JsonObject();
			Wrapper.add("d", Result.toJson());
			send(exchange, 200, Wrapper.toString());
		}
		catch (RuntimeException ex)
		{
			ex.printStackTrace();
			JsonObject Failure = new JsonObject();
			Failure.addProperty("Message", ex.toString());
			send(exchange, 500, Failure.toString());
		}
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException
	{
		byte[] Bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, Bytes.length);
		try (OutputStream Out = exchange.getResponseBody())
		{
			Out.write(Bytes);
		}
	}
}
