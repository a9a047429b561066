// Stand-in for the cloud API (see CloudServer): the account data it keeps in memory, seeded by a
// test or the start command: organizations, their users with passwords, the tokens handed out,
// the app versions it announces and the password-reset mails it would have sent.
package standin.cloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CloudData {

    /** How long an access token lasts, as the token endpoint says in expires_in. */
    public static final long TOKEN_LIFETIME_SECONDS = 14 * 24 * 3600;

    public static final class Organization {
        public final String id = UUID.randomUUID().toString();
        public String name;
        public String timeZone = "UTC";
        /** Bit flags; 1 is golf (UserService.INDUSTRY_GOLF). */
        public Integer industries;

        Organization(String name) {
            this.name = name;
        }
    }

    public static final class User {
        public final String id = UUID.randomUUID().toString();
        public final Organization organization;
        public final String userName;
        public String password;
        public String firstName;
        public String lastName;
        public String email;
        public String telephone;
        public String culture = "en-US";
        public String unitOfMeasurement = "Imperial";
        /** Bit flags of UserService: 1 operator, 2 advanced operator, 4 supervisor, 16 support, 128 dealer. */
        public int roles;

        User(Organization organization, String userName, String password) {
            this.organization = organization;
            this.userName = userName;
            this.password = password;
            this.email = userName;
        }
    }

    static final class Token {
        final User user;
        final long expiresAtMillis;

        Token(User user, long expiresAtMillis) {
            this.user = user;
            this.expiresAtMillis = expiresAtMillis;
        }
    }

    private final List<Organization> organizations = new ArrayList<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, User> refreshTokens = new HashMap<>();
    private final Map<Integer, String> appVersions = new HashMap<>();
    private final List<String> passwordResetMails = new ArrayList<>();

    public synchronized Organization addOrganization(String name) {
        Organization organization = new Organization(name);
        organizations.add(organization);
        return organization;
    }

    /** A user of the organization; the user name is also the e-mail address. */
    public synchronized User addUser(Organization organization, String userName, String password,
                                     String firstName, String lastName, int roles) {
        User user = new User(organization, userName, password);
        user.firstName = firstName;
        user.lastName = lastName;
        user.roles = roles;
        users.add(user);
        return user;
    }

    public synchronized List<User> usersOf(Organization organization) {
        List<User> members = new ArrayList<>();
        for (User user : users) {
            if (user.organization == organization) {
                members.add(user);
            }
        }
        return members;
    }

    /** User names are matched without regard to case, passwords exactly. */
    public synchronized User checkPassword(String userName, String password) {
        User user = userByName(userName);
        return user != null && user.password.equals(password) ? user : null;
    }

    public synchronized User userByName(String userName) {
        for (User user : users) {
            if (userName != null && user.userName.equalsIgnoreCase(userName)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User userByEmail(String email) {
        for (User user : users) {
            if (email != null && email.equalsIgnoreCase(user.email)) {
                return user;
            }
        }
        return null;
    }

    /** The version the service announces for a product (ProductType's numeric value). */
    public synchronized void setAppVersion(int productId, String version) {
        appVersions.put(productId, version);
    }

    public synchronized String appVersion(int productId) {
        return appVersions.get(productId);
    }

    synchronized String issueAccessToken(User user, long expiresAtMillis) {
        String token = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(token, new Token(user, expiresAtMillis));
        return token;
    }

    synchronized String issueRefreshToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        refreshTokens.put(token, user);
        return token;
    }

    /** A refresh token is good for one refresh. */
    synchronized User redeemRefreshToken(String token) {
        return token == null ? null : refreshTokens.remove(token);
    }

    /** The user of a token that exists and has not expired; else null. */
    public synchronized User userForAccessToken(String token) {
        Token t = accessTokens.get(token);
        return t != null && t.expiresAtMillis > System.currentTimeMillis() ? t.user : null;
    }


    synchronized void sendPasswordResetMail(String email) {
        passwordResetMails.add(email);
    }

    /** The addresses a password-reset mail went to, oldest first. */
    public synchronized List<String> passwordResetMails() {
        return Collections.unmodifiableList(new ArrayList<>(passwordResetMails));
    }
}
