// Stand-in for the cloud API (see CloudServer): the spraying data it keeps in memory beside the
// account data of CloudData: each organization's sprayer configurations with their booms, the
// application logs, and the sprayer firmware on offer. A test or the start command seeds it; the
// app's calls (SprayingArea) read and change it.
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class SprayingData {

    private static final Map<CloudData, SprayingData> BY_ACCOUNTS = new WeakHashMap<>();

    /** The spraying data kept beside the given account data (one per server). */
    public static synchronized SprayingData of(CloudData accounts) {
        SprayingData data = BY_ACCOUNTS.get(accounts);
        if (data == null) {
            data = new SprayingData();
            BY_ACCOUNTS.put(accounts, data);
        }
        return data;
    }

    /** A sprayer configuration as ApiSprayingConfiguration carries it, booms apart. */
    public static final class SprayingConfiguration {
        public final long id;
        public final CloudData.Organization organization;
        public final String createdDate;
        public String modifiedDate;
        /** The fields of ApiSprayingConfiguration other than ID, dates, org and booms. */
        public JsonObject fields;
        public final List<JsonObject> booms = new ArrayList<>();

        SprayingConfiguration(long id, CloudData.Organization organization, JsonObject fields) {
            this.id = id;
            this.organization = organization;
            this.fields = fields;
            this.createdDate = now();
            this.modifiedDate = createdDate;
        }

        public String description() {
            return fields.has("Description") && !fields.get("Description").isJsonNull()
                    ? fields.get("Description").getAsString() : null;
        }
    }

    /** An application log as ApiApplicationLog carries it. */
    public static final class ApplicationLog {
        public final long id;
        public final CloudData.User user;
        public JsonObject fields;

        ApplicationLog(long id, CloudData.User user, JsonObject fields) {
            this.id = id;
            this.user = user;
            this.fields = fields;
        }
    }

    private long nextId = 1;
    private final List<SprayingConfiguration> configurations = new ArrayList<>();
    private final List<ApplicationLog> applicationLogs = new ArrayList<>();

    /** The firmware on offer (ApiSprayerFirmware.Version), and the file's lines. */
    public String firmwareVersion = "";
    public List<String> firmwareLines = new ArrayList<>();

    static String now() {
        return Instant.now().toString();
    }

    public synchronized SprayingConfiguration addConfiguration(CloudData.Organization organization, JsonObject fields) {
        SprayingConfiguration configuration = new SprayingConfiguration(nextId++, organization, fields);
        configurations.add(configuration);
        return configuration;
    }

    public synchronized SprayingConfiguration configuration(CloudData.Organization organization, long id) {
        for (SprayingConfiguration configuration : configurations) {
            if (configuration.id == id && configuration.organization == organization) {
                return configuration;
            }
        }
        return null;
    }

    public synchronized List<SprayingConfiguration> configurationsOf(CloudData.Organization organization) {
        List<SprayingConfiguration> found = new ArrayList<>();
        for (SprayingConfiguration configuration : configurations) {
            if (configuration.organization == organization) {
                found.add(configuration);
            }
        }
        return found;
    }

    public synchronized void removeConfiguration(SprayingConfiguration configuration) {
        configurations.remove(configuration);
    }

    /** Gives each boom its id (a new one when it has none) and its order as sent. */
    public synchronized void setBooms(SprayingConfiguration configuration, JsonArray booms) {
        configuration.booms.clear();
        for (int i = 0; i < booms.size(); i++) {
            JsonObject boom = booms.get(i).getAsJsonObject().deepCopy();
            if (!boom.has("ID") || boom.get("ID").isJsonNull() || boom.get("ID").getAsLong() <= 0) {
                boom.addProperty("ID", nextId++);
                boom.addProperty("CreatedDate", now());
            }
            boom.addProperty("ModifiedDate", now());
            boom.addProperty("OrganizationSprayingConfigurationID", configuration.id);
            configuration.booms.add(boom);
        }
        configuration.modifiedDate = now();
    }

    public synchronized ApplicationLog addApplicationLog(CloudData.User user, JsonObject fields) {
        ApplicationLog log = new ApplicationLog(nextId++, user, fields);
        applicationLogs.add(log);
        return log;
    }

    public synchronized ApplicationLog applicationLog(CloudData.Organization organization, long id) {
        for (ApplicationLog log : applicationLogs) {
            if (log.id == id && log.user.organization == organization) {
                return log;
            }
        }
        return null;
    }

    public synchronized List<ApplicationLog> applicationLogs() {
        return new ArrayList<>(applicationLogs);
    }
}
