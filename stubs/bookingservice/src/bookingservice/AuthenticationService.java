// Stand-in for the taxi company's booking web service, for tests and local runs.
// AuthenticationWebService: configuration, register, login, logout, session check, passwords, details.
package bookingservice;

import com.google.gson.JsonObject;

import java.util.Map;

import static bookingservice.BookingServer.withSession;
import static bookingservice.ServiceState.child;
import static bookingservice.ServiceState.text;

final class AuthenticationService
{
	static final String SERVICE = "AuthenticationWebService/";
	static final int MIN_PASSWORD_LENGTH = 6;

	private AuthenticationService()
	{
	}

	static void register(Map<String, BookingServer.Operation> operations)
	{
		operations.put(SERVICE + "GetConfiguration", AuthenticationService::getConfiguration);
		operations.put(SERVICE + "RegisterCustomer", AuthenticationService::registerCustomer);
		operations.put(SERVICE + "Login", AuthenticationService::login);
		operations.put(SERVICE + "SendForgottonPasswordEmail", AuthenticationService::sendForgottonPasswordEmail);
		operations.put(SERVICE + "Logout", withSession((state, customer, request) -> {
			state._Sessions.remove(text(request, "SToken"));
			return Reply.success(null);
		}));
		operations.put(SERVICE + "CheckSessionToken", withSession((state, customer, request) -> Reply.success(null)));
		operations.put(SERVICE + "ChangePassword", withSession(AuthenticationService::changePassword));
		operations.put(SERVICE + "ChangeCustomerDetails", withSession(AuthenticationService::changeCustomerDetails));
	}

	private static Reply getConfiguration(ServiceState state, JsonObject request)
	{
		JsonObject Stamps = child(request, "parameters");
		JsonObject Data = new JsonObject();
		Data.add("Disclaimer", stampedText(state, "Disclaimer", text(Stamps, "DisclaimerDataStamp")));
		Data.add("TermsAndConditions", stampedText(state, "TermsAndConditions", text(Stamps, "TermsAndConditionsDataStamp")));
		return Reply.success(Data);
	}

	/** One part of the configuration as a data-stamped field: the text only when the app's stamp is old. */
	private static JsonObject stampedText(ServiceState state, String name, String appStamp)
	{
		return Wire.stampedField(appStamp, state.referenceStamp(name), state._Data.get(name));
	}

	private static Reply registerCustomer(ServiceState state, JsonObject request)
	{
		JsonObject Details = child(request, "details");
		JsonObject Password = child(request, "password");
		String Invalid = invalidDetails(Details);
		if (Invalid == null)
			Invalid = invalidNewPassword(Password);
		if (Invalid != null)
			return Reply.errorWithMessage(Reply.INVALID_FIELD, Invalid);
		String Email = text(Details, "Email").trim();
		if (state.customerByEmail(Email) != null)
			return Reply.errorWithMessage(Reply.DUPLICATE_USERNAME, "The email " + Email + " is already registered.");
		ServiceState.Customer Customer = state.addCustomer(Email, text(Password, "NewPassword"),
				text(Details, "FirstName").trim(), text(Details, "LastName").trim(), text(Details, "ContactNumber").trim());
		JsonObject Data = new JsonObject();
		Data.add("Customer", Wire.customer(Customer));
		Data.addProperty("Message", "Thank you " + Customer._FirstName + ", your registration is complete. You can now log in.");
		return Reply.success(Data);
	}

	private static Reply login(ServiceState state, JsonObject request)
	{
		ServiceState.Customer Customer = state.customerByEmail(text(request, "userName"));
		if (Customer == null || !Customer._Password.equals(text(request, "password")))
			return Reply.error(Reply.INVALID_USERNAME_PASSWORD, "Invalid Email/Password");
		JsonObject Data = new JsonObject();
		Data.add("Customer", Wire.customer(Customer));
		Data.add("TaxiCompany", state.object("TaxiCompany").deepCopy());
		Data.add("RemoteSettings", state.object("RemoteSettings").deepCopy());
		return Reply.success(Data).withSessionToken(state.openSession(Customer));
	}

	private static Reply sendForgottonPasswordEmail(ServiceState state, JsonObject request)
	{
		String Email = text(request, "email");
		if (state.customerByEmail(Email) == null)
			return Reply.errorWithMessage(Reply.INVALID_USERNAME_PASSWORD, "No customer is registered with the email " + Email + ".");
		// No mail is sent: the stand-in only answers.
		return Reply.success(Reply.message("A password reminder has been sent to " + Email + "."));
	}

	private static Reply changePassword(ServiceState state, ServiceState.Customer customer, JsonObject request)
	{
		JsonObject Password = child(request, "password");
		if (!customer._Password.equals(text(Password, "OldPassword")))
			return Reply.errorWithMessage(Reply.INVALID_USERNAME_PASSWORD, "The old password is not correct.");
		String Invalid = invalidNewPassword(Password);
		if (Invalid != null)
			return Reply.errorWithMessage(Reply.INVALID_FIELD, Invalid);
		customer._Password = text(Password, "NewPassword");
		return Reply.success(Reply.message("Your password has been changed."));
	}

	private static Reply changeCustomerDetails(ServiceState state, ServiceState.Customer customer, JsonObject request)
	{
		JsonObject Details = child(request, "details");
		if (Details == null)
			return Reply.errorWithMessage(Reply.INVALID_FIELD, "No details.");
		// The email is the login name; it stays as it was when the app sends none.
		if (text(Details, "Email").isEmpty())
			Details.addProperty("Email", customer._Email);
		String Invalid = invalidDetails(Details);
		if (Invalid != null)
			return Reply.errorWithMessage(Reply.INVALID_FIELD, Invalid);
		ServiceState.Customer Owner = state.customerByEmail(text(Details, "Email"));
		if (Owner != null && Owner != customer)
			return Reply.errorWithMessage(Reply.DUPLICATE_USERNAME, "The email " + text(Details, "Email") + " is already registered.");
		customer._Email = text(Details, "Email").trim();
		customer._FirstName = text(Details, "FirstName").trim();
		customer._LastName = text(Details, "LastName").trim();
		customer._ContactNumber = text(Details, "ContactNumber").trim();
		JsonObject Data = new JsonObject();
		Data.add("Customer", Wire.customer(customer));
		Data.addProperty("Message", "Your details have been saved.");
		return Reply.success(Data);
	}

	/** The reason the customer details are not acceptable, or null. */
	private static String invalidDetails(JsonObject details)
	{
		String Email = text(details, "Email").trim();
		int At = Email.indexOf('@');
		if (At < 1 || Email.indexOf('.', At) < 0 || Email.endsWith("."))
			return "Please enter a valid email address.";
		if (text(details, "FirstName").trim().isEmpty() || text(details, "LastName").trim().isEmpty())
			return "Please enter your first and last name.";
		if (text(details, "ContactNumber").trim().isEmpty())
			return "Please enter a contact number.";
		return null;
	}

	private static String invalidNewPassword(JsonObject password)
	{
		String New = text(password, "NewPassword");
		if (New.length() < MIN_PASSWORD_LENGTH)
			return "The password must have at least " + MIN_PASSWORD_LENGTH + " characters.";
		if (!New.equals(text(password, "ConfirmPassword")))
			return "The password and its confirmation differ.";
		return null;
	}
}
