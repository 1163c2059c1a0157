// Stand-in for the app's API server: the chat groups the app creates, changes, dissolves, counts
// and searches (its NetPresenter params send these to paths that are hidden strings, kept here as
// the app sends them). The groups live in the chat service stand-in (LocalImServer).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tencent.imsdk.v2.LocalImServer;
import com.tencent.imsdk.v2.V2TIMGroupInfo;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Request;

class GroupRoutes {

    static final String CREATE_PATH = "EREHSxUZDEYPEAU3Ah8UHg==";
    static final String UPDATE_PATH = "EREHSxUZDEYbBAURBBUmHAsUAA==";
    static final String DELETE_PATH = "EREHSxUZDEYKEQ03Ah8UHg==";
    static final String COUNT_PATH = "EREHSxUZDEYJERU3Ah8UHicOBQ8d";
    static final String SEARCH_PATH = "EREHSxIVABsNHE4DFRETDQw1GQwuHBsUAA==";

    private final ApiState state;

    GroupRoutes(ApiState state) {
        this.state = state;
    }

    void register(ApiServer server) {
        server.route(CREATE_PATH, this::create);
        server.route(UPDATE_PATH, this::update);
        server.route(DELETE_PATH, this::delete);
        server.route(COUNT_PATH, this::count);
        server.route(SEARCH_PATH, this::search);
        server.route("api/tim/verifyApplyGroupMessage", this::verifyApplyMessage);
        server.route("api/tim/updateAdmins", this::updateAdmins);
    }

    private String user(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            ApiState.User u = state.users.get(userId);
            if (u == null) {
                throw new ApiError(0, "no such user: " + userId);
            }
            LocalImServer.registerUser(String.valueOf(u.id), u.nick, u.avatar);
        }
        return String.valueOf(userId);
    }

    private void requireOwner(String groupId, String userId) throws ApiError {
        List<String> members = LocalImServer.groupMemberIds(groupId);
        if (members == null || members.isEmpty()) {
            throw new ApiError(0, "no such group");
        }
        if (!members.get(0).equals(userId)) {
            throw new ApiError(0, "only the group's owner may do this");
        }
    }

    private JsonObject create(Request r) throws ApiError {
        String userId = user(r);
        String name = r.requireText("name");
        String groupId = LocalImServer.createGroup(userId, r.str("type", ""), name, r.str("introduction", ""), r.str("faceUrl", ""));
        if (groupId == null) {
            throw new ApiError(0, "the group could not be created");
        }
        return ApiServer.ok(new JsonPrimitive(groupId));
    }

    private JsonObject update(Request r) throws ApiError {
        String userId = user(r);
        String groupId = r.requireText("groupId");
        requireOwner(groupId, userId);
        LocalImServer.updateGroup(groupId, r.str("name"), r.str("introduction"), r.str("faceUrl"));
        return ApiServer.ok();
    }

    private JsonObject delete(Request r) throws ApiError {
        String userId = user(r);
        String groupId = r.requireText("groupId");
        requireOwner(groupId, userId);
        LocalImServer.dismissGroup(groupId);
        return ApiServer.ok();
    }

    /** The owner saves the group's admin list: exactly the listed members become admins (admins[]: user ids). */
    private JsonObject updateAdmins(Request r) throws ApiError {
        String userId = user(r);
        String groupId = r.requireText("groupId");
        requireOwner(groupId, userId);
        List<String> admins = new ArrayList<>();
        for (Integer id : r.integers("admins")) {
            admins.add(String.valueOf(id));
        }
        LocalImServer.setGroupAdmins(groupId, admins);
        return ApiServer.ok();
    }

    /** data: how many groups the user owns. */
    private JsonObject count(Request r) throws ApiError {
        return ApiServer.ok(new JsonPrimitive(LocalImServer.countGroupsOwnedBy(user(r))));
    }

    /** data: the groups whose name holds the keyword, each with whether the user is in it. */
    private JsonObject search(Request r) throws ApiError {
        String userId = user(r);
        String keyword = r.str("keyword", "");
        JsonArray data = new JsonArray();
        for (String groupId : LocalImServer.findGroups(keyword)) {
            V2TIMGroupInfo info = LocalImServer.groupInfo(groupId);
            if (info == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("groupId", groupId);
            o.addProperty("id", groupId);
            o.addProperty("name", info.getGroupName());
            o.addProperty("introduction", info.getIntroduction());
            o.addProperty("faceUrl", info.getFaceUrl());
            o.addProperty("memberCount", info.getMemberCount());
            o.addProperty("memberLimit", info.getMemberMaxCount());
            o.addProperty("userId", info.getOwner());
            o.addProperty("status", 1);
            o.addProperty("joined", LocalImServer.groupMemberIds(groupId).contains(userId));
            data.add(o);
        }
        return ApiServer.ok(data);
    }

    /**
     * The text of a request to join a group, checked before it goes to the group's managers. No text
     * moderation runs on this machine, so any text of a known user passes; it is kept with the client reports.
     */
    private JsonObject verifyApplyMessage(Request r) throws ApiError {
        int userId = r.require("userId");
        synchronized (state) {
            if (!state.users.containsKey(userId)) {
                throw new ApiError(0, "no such user: " + userId);
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("userId", userId);
        entry.addProperty("content", r.str("content", ""));
        state.clientReport("groupApplyMessage", entry);
        return ApiServer.ok();
    }
}
