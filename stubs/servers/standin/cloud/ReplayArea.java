// Stand-in for the cloud API (see CloudServer), replay area: the replay of a work order that the
// playback screens send as they go and when a work order is finished
// (PUT WorkOrder/{id}/ReplayIncremental, ApiService.createReplay). A replay from a signed-in user
// with a body is accepted; CloudServer.calls() shows what was sent.
package standin.cloud;

import com.google.gson.JsonElement;

public class ReplayArea implements CloudServer.Area {

    @Override
    public void register(CloudServer server) {
        server.route("PUT", CloudServer.API + "WorkOrder/{id}/ReplayIncremental", this::createReplay);
    }

    private Reply createReplay(Call call) {
        call.user();
        call.longParam("id");
        JsonElement replay = call.json();
        if (replay == null || !replay.isJsonObject()) {
            throw new HttpError(400, "The replay is missing.");
        }
        return Reply.status(200);
    }
}
