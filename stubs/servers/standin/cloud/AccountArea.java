// Stand-in for the cloud API (see CloudServer), account area: the token endpoint (password and
// refresh_token grants), forgot password, user info, the organization's users and the app
// version, as data/api/ApiService calls them.
package standin.cloud;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class AccountArea implements CloudServer.Area {

    @Override
    public void register(CloudServer server) {
        server.route("POST", "/token", this::token);
        server.route("POST", CloudServer.API + "Account/ForgotPassword", this::forgotPassword);
        server.route("GET", CloudServer.API + "account/userinfo", call -> Reply.json(apiUser(call.user())));
        server.route("GET", CloudServer.API + "Organization/GetUsers", this::organizationUsers);
        server.route("GET", CloudServer.API + "AppVersion", this::appVersion);
    }

    /** OAuth token endpoint: a form with grant_type password (username, password) or refresh_token. */
    private Reply token(Call call) {
        Map<String, String> form = call.form();
        String grantType = form.get("grant_type");
        CloudData.User user;
        if ("password".equals(grantType)) {
            user = call.data().checkPassword(form.get("username"), form.get("password"));
            if (user == null) {
                return oauthError("invalid_grant", "The user name or password is incorrect.");
            }
        } else if ("refresh_token".equals(grantType)) {
            user = call.data().redeemRefreshToken(form.get("refresh_token"));
            if (user == null) {
                return oauthError("invalid_grant", "The refresh token is invalid.");
            }
        } else {
            return oauthError("unsupported_grant_type", null);
        }

        long now = System.currentTimeMillis();
        long expires = now + CloudData.TOKEN_LIFETIME_SECONDS * 1000;
        JsonObject token = new JsonObject();
        token.addProperty("access_token", call.data().issueAccessToken(user, expires));
        token.addProperty("token_type", "bearer");
        token.addProperty("expires_in", CloudData.TOKEN_LIFETIME_SECONDS);
        token.addProperty("refresh_token", call.data().issueRefreshToken(user));
        token.addProperty("userName", user.userName);
        token.addProperty(".issued", rfc1123(now));
        token.addProperty(".expires", rfc1123(expires));
        return Reply.json(token);
    }

    private Reply forgotPassword(Call call) {
        String email = call.form().get("email");
        CloudData.User user = call.data().userByEmail(email);
        if (user == null) {
            throw new HttpError(404, "No user has the e-mail address " + email + ".");
        }
        call.data().sendPasswordResetMail(user.email);
        return Reply.text("An e-mail with a link to reset the password has been sent to " + user.email + ".");
    }

    private Reply organizationUsers(Call call) {
        CloudData.User me = call.user();
        List<JsonObject> users = new ArrayList<>();
        for (CloudData.User user : call.data().usersOf(me.organization)) {
            users.add(apiUser(user));
        }
        return Reply.json(users);
    }

    private Reply appVersion(Call call) {
        String productId = call.query("productId");
        String version = productId == null ? null : call.data().appVersion(Integer.parseInt(productId));
        if (version == null) {
            throw new HttpError(404, "No version is known for product " + productId + ".");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("Version", version);
        return Reply.json(reply);
    }

    /** A user in the form of ApiUser. */
    static JsonObject apiUser(CloudData.User user) {
        JsonObject json = new JsonObject();
        json.addProperty("ID", user.id);
        json.addProperty("UserName", user.userName);
        json.addProperty("FirstName", user.firstName);
        json.addProperty("LastName", user.lastName);
        json.addProperty("Email", user.email);
        json.addProperty("Telephone", user.telephone);
        json.addProperty("OrganizationID", user.organization.id);
        json.addProperty("Culture", user.culture);
        json.addProperty("UnitOfMeasurement", user.unitOfMeasurement);
        json.addProperty("OrganizationName", user.organization.name);
        json.addProperty("OrganizationTimeZone", user.organization.timeZone);
        json.addProperty("OrganizationIndustries", user.organization.industries);
        json.addProperty("Roles", user.roles);
        return json;
    }

    private static Reply oauthError(String error, String description) {
        JsonObject json = new JsonObject();
        json.addProperty("error", error);
        if (description != null) {
            json.addProperty("error_description", description);
        }
        return Reply.json(400, json);
    }

    /** The date form of ".issued" and ".expires", which TimeHelper.getRFC1123Date reads. */
    private static String rfc1123(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
